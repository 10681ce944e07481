/*
 * Boots the manifest's launcher screen under Robolectric and prints every visible text on it. It
 * then waits for that screen to finish, builds the screen it started, and prints that one too.
 * Each screen is headed by its class name and the test server's URL on standard output.
 */
package com.ixvono;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the manifest's launcher activity against the stand-in backend and prints
 * each screen that shows, with its texts. Run it with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends JobTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the launcher activity from the manifest rather than naming a class. get(0)
		// throws if no launcher activity is declared.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		show(screen);
		final Activity splash = screen;
		// Real time passes before polling. waitFor then idles the looper until the launcher screen
		// finishes, failing after 15 s.
		Thread.sleep(2200);
		waitFor(() -> splash.isFinishing());
		// Consumes the one intent the launcher screen started. Building from that intent keeps its
		// extras.
		Intent next = nextStarted(splash);
		show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get());
	}

	private static void show(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " (backend " + server.baseUrl() + ")");
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// isShown is false for a view hidden itself or under a hidden parent. The recursion still
		// walks into hidden groups, but their children are then skipped as well.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets, and prints [null] when there is no hint
			// either.
			System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
