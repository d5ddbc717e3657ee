/*
 * Plays the device's default ringtone and shows a dialog when an alarm fires. Pressing the
 * dialog's close button stops playback and finishes, and onDestroy releases the player. The
 * activity also resets the stored momenttime in the login preferences to 0, which DialogActivity
 * reads as meaning no countdown is running.
 */
package com.jalvovio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;

import java.io.IOException;

/**
 * @category 闹钟响起提示界面
 */
public class AlarmAlert extends Activity {
	private MediaPlayer mp;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);

		mp = new MediaPlayer();

		pref = getSharedPreferences(LoginActivity.PREF_LOGIN_NAME,
				Context.MODE_PRIVATE);
		editor = pref.edit();

		// Playback failures are only logged, so the dialog still appears, just without sound.
		try {
			mp.setDataSource(this,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.logo)
				.setTitle("闹钟响了。。。")
				.setMessage("时间到了！！！")
				.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								mp.stop();
								finish();
							}
						}).show();
		// show() does not wait for the user, so this reset happens while the dialog is still open,
		// not when it is closed.
		editor.putLong("momenttime", 0);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}
}
