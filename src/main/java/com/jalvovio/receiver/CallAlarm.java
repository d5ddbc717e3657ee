/*
 * Turns the alarm broadcast into the AlarmAlert screen.
 */
package com.jalvovio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvovio.ui.AlarmAlert;

/**
 * 闹钟到时，打开提示界面
 */
public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alert = new Intent(context, AlarmAlert.class);
		// A receiver's context is not an Activity, so starting an activity from it needs NEW_TASK.
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alert);
	}
}
