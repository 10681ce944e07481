/*
 * Scans codes from camera preview frames. onResume opens the camera and registers this activity
 * for frames, and the surface callbacks supply the holder. startPreview runs from both paths and
 * only proceeds once both are present, so the later of the two starts the preview. Every frame
 * goes through one shared MultiFormatReader, and the first successful decode finishes the activity
 * with its text. onPause unregisters, releases and nulls the camera, and onPreviewFrame checks
 * that field before touching it.
 */
package com.ixvono.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.yikubao.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixvono.contant.Constact;

import java.io.IOException;

/**
 * 扫码：相机预览的每一帧交给 ZXing 识别，识别到条码或二维码后以结果码 3 返回，
 * Intent 中的 "qrResult" 为码的内容。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 横屏时预览帧与屏幕方向一致，一维码无需旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened afresh on every resume, because onPause releases it. Camera.open() with no
		// argument opens the first back-facing camera.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The frame callback is cleared before stop and release, so no frame is handed in for a
		// camera that is being released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		// Whichever of onResume and surfaceCreated runs first returns here. The second one finds
		// both the camera and the holder set.
		if (camera == null || surfaceHolder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * 预览帧为 NV21，前 width*height 字节是亮度
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (camera == null || isFinishing()) {
			return;
		}
		// The preview size is read from the live camera. The luminance source crops nothing: it
		// uses offset 0,0 with the full width and height, and false means no horizontal mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("qrResult", result.getText());
			setResult(Constact.CodeToHome, intent);
			// finish() makes isFinishing() true, so frames still arriving are ignored by the check
			// at the top.
			finish();
		} catch (ReaderException e) {
			// 这一帧没有可识别的码，等下一帧
		} finally {
			// Runs after every attempt, whether the decode succeeded or not, so no reader state
			// carries into the next frame.
			reader.reset();
		}
	}
}
