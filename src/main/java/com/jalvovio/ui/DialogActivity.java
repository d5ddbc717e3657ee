/*
 * Confirms a tag reading for an activity and starts or cancels a countdown alarm. initState takes
 * the remaining time from the time extra and subtracts any time elapsed since the momenttime
 * stored in the login preferences. onClick then either schedules the CallAlarm broadcast at
 * openTime plus that remainder or cancels it. Starting stores openTime as momenttime, and
 * cancelling stores 0, the value initState treats as idle. When the intent carries a userId of 0
 * or more, the chosen state is recorded through DBUtils.
 */
package com.jalvovio.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovio.base.BaseActivity;
import com.jalvovio.receiver.CallAlarm;
import com.jalvovio.tools.DBUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DialogActivity extends BaseActivity implements View.OnClickListener {
	private TextView mActivity;
	private TextView mMomentTime;
	private TextView mResidueTime;
	private Button msure;
	private Button mcancel;
	private Spinner mstate;
	private String activity;
	private long openTime;
	private SimpleDateFormat df;
	private String time;
	private long residueTime;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.readingtag);

		init();
		initState();
	}

	private void init() {
		mActivity = (TextView) findViewById(R.id.readingTag_activity);
		mMomentTime = (TextView) findViewById(R.id.readingtag_momenttime);
		mResidueTime = (TextView) findViewById(R.id.readingtag_residuetime);
		msure = (Button) findViewById(R.id.readingtag_sure);
		mcancel = (Button) findViewById(R.id.readingtag_cancel);
		mstate = (Spinner) findViewById(R.id.readingTag_state);

		msure.setOnClickListener(this);
		mcancel.setOnClickListener(this);
		pref = this.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME,
				Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	private void initState() {
		// openTime is the moment this screen opened. It is the base for both the alarm time and
		// the stored start time.
		openTime = Calendar.getInstance().getTimeInMillis();
		df = new SimpleDateFormat("yyyy-MM-dd E HH:mm:ss");
		time = df.format(openTime);
		mMomentTime.setText(time);
		activity = getIntent().getStringExtra("activity");
		mActivity.setText(activity);
		String[] mItems = getResources().getStringArray(R.array.stateapinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, mItems);
		mstate.setAdapter(adapter);
		// The time extra is a millisecond count written as a decimal string; if the extra is
		// missing or not numeric, parseLong throws.
		residueTime = Long.parseLong(getIntent().getStringExtra("time"));
		Long momenttime = pref.getLong("momenttime", 0);
		// A non-zero momenttime means a countdown is running, so the elapsed time is subtracted.
		// For example, residueTime 3600000 started 600000 ms ago becomes 3000000.
		if (momenttime != 0) {
			Long nowtime = Calendar.getInstance().getTimeInMillis();
			// Only a momenttime in the past is subtracted; a stored time later than now leaves
			// residueTime unchanged.
			if (nowtime >= momenttime) {
				Long diff = nowtime - momenttime;
				residueTime = residueTime - diff;
			}
		}
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
		// Formatted in UTC, so residueTime 5400000 shows 01:30:00 in any zone.
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Only hours below 24 can be shown, so a remainder of a day or more wraps: 90000000 ms
		// shows as 01:00:00.
		mResidueTime.setText(timeformat.format(new Date(residueTime)));
	}

	@Override
	public void onClick(View v) {
		PendingIntent sender;
		AlarmManager am;
		Intent intent;

		switch (v.getId()) {
		case R.id.readingtag_sure:
			String state = (String) mstate.getSelectedItem();
			// The spinner items are compared as literal strings, so the stateapinner array must
			// contain "开始" and "进行中" exactly. "进行中" changes nothing, and any other item cancels
			// the alarm.
			if (state.equals("开始")) {
				Toast.makeText(this, "计时开始", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, CallAlarm.class);
				// With request code 0 and FLAG_UPDATE_CURRENT, each start reuses the same
				// PendingIntent, so the new alarm replaces the pending one instead of adding a
				// second.
				sender = PendingIntent.getBroadcast(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// Example: a screen opened at 10:00:00 with 3000000 ms left makes the alarm fire
				// at 10:50:00.
				am.set(AlarmManager.RTC_WAKEUP, openTime + residueTime, sender);
				editor.putLong("momenttime", openTime);
				editor.commit();
				Toast.makeText(this, "设置的闹钟时间为：" + df.format(new Date(openTime + residueTime)),
						Toast.LENGTH_LONG).show();
			} else if (state.equals("进行中")) {

			} else {
				intent = new Intent(this, CallAlarm.class);
				// The same component and request code make this PendingIntent match the scheduled
				// one, which lets cancel find it.
				sender = PendingIntent.getBroadcast(this, 0, intent, 0);
				am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				editor.putLong("momenttime", 0);
				editor.commit();
				Toast.makeText(this, "闹钟已取消！", Toast.LENGTH_LONG).show();
			}

			int userid = getIntent().getIntExtra("userId", -1);
			if (userid > -1) {
				DBUtils dbUtils = new DBUtils(this);
				// Records the state together with the time the screen opened, not the moment the
				// button was pressed.
				dbUtils.register(userid, activity, state, time);
			}

			this.finish();
			break;

		case R.id.readingtag_cancel:
			this.finish();
			break;

		}
	}
}
