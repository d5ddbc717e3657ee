/*
 * Tests the efficiency feature end to end in Robolectric: EfficMainActivity's settings, the
 * DialogActivity timer, the AlarmManager alarm that reaches AlarmAlert through CallAlarm, and the
 * DBUtils records. The timer, the alarm screen and these checks share the login preferences file,
 * where "momenttime" holds the running start time. The shadow AlarmManager shows which alarm is
 * scheduled.
 */
package com.jalvovio.ui;

import static com.jalvovio.ui.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvovio.receiver.CallAlarm;
import com.jalvovio.tools.DBUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The efficiency tag's settings, the timer it opens, its alarm and the records. */
@RunWith(RobolectricTestRunner.class)
public class EfficiencyTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void loggedOutTheSettingsAskForLogin() {
		EfficMainActivity effic = Robolectric.setupActivity(EfficMainActivity.class);
		// With no stored user, opening the settings immediately starts LoginActivity.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(effic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customTimeInHoursAndMinutes() {
		// User id 7 and the device id become the first two fields of the content string.
		TestSupport.logIn(7, "146a3c5b0e9e");
		EfficMainActivity effic = Robolectric.setupActivity(EfficMainActivity.class);
		effic.findViewById(R.id.effic_custom).performClick();
		type(effic, R.id.effic_Activityname, "跑步");
		type(effic, R.id.effic_custom_hour, "1");
		type(effic, R.id.effic_custom_minute, "30");
		effic.findViewById(R.id.effic_writein).performClick();
		// The content is userId:deviceId:activity:milliseconds, and 1 h 30 min gives (60 + 30) ×
		// 60000 = 5400000.
		assertEquals("7:146a3c5b0e9e:跑步:5400000", shadowOf(effic).getNextStartedActivity().getStringExtra("efficontent"));
		type(effic, R.id.effic_custom_hour, "");
		type(effic, R.id.effic_custom_minute, "");
		effic.findViewById(R.id.effic_writein).performClick();
		// Blank hour and minute fields count as zero rather than failing.
		assertEquals("7:146a3c5b0e9e:跑步:0", shadowOf(effic).getNextStartedActivity().getStringExtra("efficontent"));
	}

	/** The timer as AppExec opens it, with one state chosen and confirmed. */
	private void timer(String time, int state) {
		// The extras are the user id, the activity name and the duration in milliseconds as a
		// string.
		Intent open = new Intent(app, DialogActivity.class).putExtra("userId", 7).putExtra("activity", "读书")
				.putExtra("time", time);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, open).setup().get();
		((Spinner) dialog.findViewById(R.id.readingTag_state)).setSelection(state);
		dialog.findViewById(R.id.readingtag_sure).performClick();
	}

	@Test
	public void timerStartsGoesOnAndStops() {
		timer("3600000", 0);
		// momenttime holds the start in milliseconds, and the alarm fires at start plus duration.
		long started = pref.getLong("momenttime", 0);
		assertEquals(started + 3600000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

		pref.edit().putLong("momenttime", started - 600000).commit();
		timer("3600000", 0);
		// Ten minutes gone: the alarm stays at the first start plus the hour (the clock runs on).
		assertEquals(started - 600000 + 3600000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 1000);
		long restarted = pref.getLong("momenttime", 0);

		// Marking it running keeps the start time and the alarm at the first start plus the hour,
		// which is started + 3000000.
		timer("3600000", 1);
		assertEquals(restarted, pref.getLong("momenttime", 0));
		assertEquals(started + 3000000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 1000);

		// Only one alarm exists: each confirmation replaces the previous one instead of adding
		// another.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		timer("3600000", 2);
		// Ending cancels the alarm and resets momenttime to 0.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(0, pref.getLong("momenttime", -1));

		List<Map<String, String>> records = new DBUtils(app).retrieveNumbers(7);
		// One row per confirmation in call order: start, start, running, end.
		assertEquals(4, records.size());
		assertEquals("开始", records.get(0).get("state"));
		assertEquals("进行中", records.get(2).get("state"));
		assertEquals("结束", records.get(3).get("state"));
	}

	@Test
	public void theAlarmRingsThroughCallAlarm() throws Exception {
		Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		// Registering media info for the default ringtone lets the shadow MediaPlayer prepare it
		// when AlarmAlert plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo());
		timer("1800000", 0);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(CallAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Sending the PendingIntent and idling runs CallAlarm.onReceive, which starts AlarmAlert.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		MediaPlayer[] player = new MediaPlayer[1];
		// The listener must be set before the activity is built so it captures the player
		// AlarmAlert creates.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		ActivityController<AlarmAlert> ringing = Robolectric.buildActivity(AlarmAlert.class, alert).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("闹钟响了。。。", shadowOf(dialog).getTitle().toString());
		// Showing the alarm also clears the stored start time.
		assertEquals(0, pref.getLong("momenttime", -1));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		// The positive button finishes the screen, and destroying it releases the player, which
		// then reaches END.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ringing.get().isFinishing());
		ringing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void recordsShowOnlyTheLoggedInUsers() {
		DBUtils db = new DBUtils(app);
		// Rows for users 7 and 8. Only user 7's two rows may appear.
		db.register(7, "读书", "开始", "2026-12-16 周三 08:00:00");
		db.register(7, "跑步", "结束", "2026-12-16 周三 09:00:00");
		db.register(8, "别人的", "开始", "2026-12-16 周三 10:00:00");
		TestSupport.logIn(7, "146a3c5b0e9e");
		EfficMainActivity effic = Robolectric.setupActivity(EfficMainActivity.class);
		effic.findViewById(R.id.tv_tab_records).performClick();
		// Page 1 of the ViewPager holds the records list once the records tab is clicked.
		ListView list = (ListView) TestSupport.page(effic, R.id.viewpager, 1).findViewById(R.id.record_listView);
		assertEquals(2, list.getAdapter().getCount());
		TextView activity = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.record_item_activity);
		assertEquals("跑步", activity.getText().toString());
	}
}
