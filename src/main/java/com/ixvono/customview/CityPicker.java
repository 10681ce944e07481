/*
 * Builds a two-wheel picker out of two ScrollerNumberPicker views, where the second wheel's
 * entries depend on the first wheel's choice. The first wheel lists InitApplication.pList, and the
 * second shows the list that InitApplication.cMap maps to the chosen first entry. onFinishInflate
 * fills and links the wheels. Each wheel stop updates the state and posts REFRESH_VIEW, and the
 * handler then tells the registered OnSelectingListener. The getters read the current selections.
 */
package com.ixvono.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.example.yikubao.R;
import com.ixvono.app.InitApplication;

import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {
	private List<String> pList;
	private Map<String, List<String>> cMap;
	// 自定义控件的上下文
	private Context context;
	private String city_code_string;
	private String code_string;

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();

	}

	/**
	 * Copies references to the static lists on InitApplication, so they must be filled before this
	 * view inflates. pList must also be non-empty, because onFinishInflate reads
	 * pList.get(pList.size() / 2).
	 */
	private void getaddressinfo() {
		pList = InitApplication.pList;
		cMap = InitApplication.cMap;

	}

	private ScrollerNumberPicker prefixPicker;
	private ScrollerNumberPicker codePicker;
	private static final int REFRESH_VIEW = 0x001;
	/**
	 * -1 matches no wheel index, so the first stop on either wheel always counts as a change.
	 */
	private int tempPrefixIndex = -1;
	private int tempCodeIndex = -1;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The wheels are only looked up here, so the getters work only after this view has been
		// inflated from a layout.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		prefixPicker = (ScrollerNumberPicker) findViewById(R.id.prefix);
		codePicker = (ScrollerNumberPicker) findViewById(R.id.code);
		// Both wheels start at the middle entry. With 5 prefixes, 5 / 2 = 2 is preselected.
		prefixPicker.setData(pList);
		prefixPicker.setDefault(pList.size() / 2);
		codePicker.setData(cMap.get(pList.get(pList.size() / 2)));
		codePicker.setDefault(cMap.get(pList.get(pList.size() / 2)).size() / 2);
		prefixPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				System.out.println("id-->" + id + "text----->" + text);
				// An empty text means the wheel stopped on no entry, so the stop is ignored and no
				// callback is posted.
				if (text.equals("") || text == null) {
					return;
				}
				if (tempPrefixIndex != id) {
					System.out.println("endselect");
					String selectedCode = codePicker.getSelectedText();
					// If the code wheel has no selection, the method returns early: nothing
					// reloads and tempPrefixIndex keeps its old value.
					if (selectedCode == null || selectedCode.equals("")) {
						return;
					}
					// Reloads the code wheel with the list for the newly chosen prefix and centres
					// it; a list of 7 codes, for example, selects index 3.
					codePicker.setData(cMap.get(pList.get(id)));
					codePicker.setDefault(cMap.get(pList.get(id)).size() / 2);
					int listSize = prefixPicker.getListSize();

					// An index past the list size puts the wheel back on its last entry; with a
					// size of 4 that is index 3.
					if (id > listSize) {
						prefixPicker.setDefault(listSize - 1);
					}
				}

				// Remembers the index, so a later stop on the same entry skips the reload but
				// still notifies.
				tempPrefixIndex = id;
				// The listener is reached through the handler's message queue rather than called
				// directly inside the wheel callback.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {

			}
		});

		codePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null) {
					return;
				}
				// A stop on the code wheel reloads nothing; it only checks that the prefix wheel
				// has a selection and clamps its own index.
				if (tempCodeIndex != id) {

					String selectedPrefix = prefixPicker.getSelectedText();
					if (selectedPrefix == null || selectedPrefix.equals("")) {
						return;
					}
					int listSize = codePicker.getListSize();

					if (id > listSize) {
						codePicker.setDefault(listSize - 1);
					}
				}

				tempCodeIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);

			}

			@Override
			public void selecting(int id, String text) {

			}
		});
	}

	private OnSelectingListener onSelectingListener;

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// 表示滚动一下就触发回调
				if (onSelectingListener != null) {
					onSelectingListener.selected(true);
				}
				break;
			default:
				break;
			}
		}
	};

	public String getCity_code_string() {
		return city_code_string;
	}

	public interface OnSelectingListener {

		void selected(boolean selected);
	}

	public String getCode_string() {
		// Joins the two selected texts in order, for example "A" and "12" give "A12", and keeps
		// the result in code_string.
		code_string = prefixPicker.getSelectedText() + codePicker.getSelectedText();
		return code_string;

	}

	public String getPrefix() {
		return prefixPicker.getSelectedText();

	}

	public String getCode() {
		return codePicker.getSelectedText();
	}

}
