/*
 * Starts the app the way a launcher would and prints what it shows. It gives a quick look at the
 * start screen and asserts nothing.
 */
package com.jalvovio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's part: finds the app's MAIN/LAUNCHER activity, starts it and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first launcher activity and throws if the package declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// The launcher intent is passed on, so the activity receives what a real launch would give
		// it.
		Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		System.out.println("Started " + info.activityInfo.name + ":");
		print(activity.getWindow().getDecorView());
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static void print(View view) {
		// isShown needs the view and every ancestor to be visible, so text in hidden parts is
		// skipped. Buttons are TextViews, so their text prints too.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The walk is depth-first in child order, so lines come out in layout order.
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
