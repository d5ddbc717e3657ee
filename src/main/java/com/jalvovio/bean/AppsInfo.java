/*
 * Captures a launcher activity's package, label and an explicit intent that starts exactly that
 * activity.
 */
package com.jalvovio.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * 可启动的应用：包名、名称和启动它的Intent
 */
public class AppsInfo {
	public String PackageName;
	public Intent intent;
	private String title;

	public AppsInfo(PackageManager pm, ResolveInfo info) {
		PackageName = info.activityInfo.packageName;
		title = info.loadLabel(pm).toString();
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(PackageName, info.activityInfo.name));
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	public String toString() {
		return title;
	}
}
