/*
 * Handles an NDEF message delivered in the launching intent. It splits the first record's payload
 * into fixed-width header fields and a JSON body, picks one JSON key according to the PID field,
 * and acts on the extracted string. onCreate runs this whole path once, so parseText always runs
 * before execute, and every branch of execute ends the activity. The PID constants and JSON keys
 * must match what WriteToTag writes; otherwise parseText yields null and the activity simply
 * closes.
 */
package com.jalvovio.tag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jalvovio.base.BaseActivity;
import com.jalvovio.bean.AppsInfo;
import com.jalvovio.tools.ByteUtils;
import com.jalvovio.tools.DBUtils;
import com.jalvovio.ui.DialogActivity;
import com.jalvovio.ui.LoginActivity;
import com.jalvovio.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Discription : 启动Activity对标签进行执行不同的操作
 * 
 **/
public class AppExec extends BaseActivity {
	private static final String TAG = "AppExec";
	private PackageManager mPm;
	private String content;
	private DBUtils dbUtils;
	private TelephonyManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[][] split_data;
		byte[] data;
		mPm = getPackageManager();
		dbUtils = new DBUtils(this);
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only the first message and its first record are read, and messages is indexed without a
		// check, so the intent must carry EXTRA_NDEF_MESSAGES.
		Parcelable[] messages = getIntent().getParcelableArrayExtra(
				NfcAdapter.EXTRA_NDEF_MESSAGES);
		NdefMessage msg = (NdefMessage) messages[0];
		NdefRecord rec = msg.getRecords()[0];
		data = rec.getPayload();
		// 负载布局：VID(2) PID(2) MID(2) 时间(4) 内容
		split_data = ByteUtils.byteSplit(data, 2, 2, 2, 4, data.length - 10);
		// Only PID is used here; VID, MID and the time field are split off and ignored.
		int PID = ByteUtils.byteArrayToInt(split_data[1]);
		content = parseText(split_data[4], PID);
		execute(content, PID);
	}

	/**
	 * Decodes the body as UTF-8 JSON and returns the value stored under the key tied to PID. It
	 * returns null when the JSON is malformed, when the key is missing (getString throws
	 * JSONException), or when PID matches none of the four types, and that null makes execute
	 * finish without acting.
	 */
	private String parseText(byte[] bytes, int PID) {
		String content = null;
		try {
			String textEncoding = "UTF-8";
			String text = new String(bytes, 0, bytes.length, textEncoding);
			try {
				JSONObject json = new JSONObject(text);
				if (PID == WriteToTag.TELPID) {
					content = json.getString("telnum");
				} else if (PID == WriteToTag.URLPID) {
					content = json.getString("urlnum");
				} else if (PID == WriteToTag.GAMEPID) {
					content = json.getString("gamepkg");
				} else if (PID == WriteToTag.EFFICPID) {
					content = json.getString("user");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return content;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Scans every launcher activity and returns the stored intent of the first one whose package
	 * name equals pkg, or null when none matches or pkg is null.
	 */
	private Intent getLaunchIntentPackage(String pkg) {
		Intent i = null;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = mPm.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo info : apps) {
			AppsInfo appInfo = new AppsInfo(mPm, info);
			if (pkg != null && pkg.equals(appInfo.PackageName)) {
				i = appInfo.intent;
				break;
			}
		}
		return i;
	}

	private void execute(String content, int PID) {
		if (content == null) {
			finish();
		} else if (PID == WriteToTag.TELPID) {
			// ACTION_CALL places the call directly instead of opening the dialer, so it depends on
			// the call permission being granted.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + content));
			startActivity(intent);
			finish();
		} else if (PID == WriteToTag.URLPID) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(content));
			startActivity(intent);
			finish();
		} else if (PID == WriteToTag.GAMEPID) {
			Intent intent = getLaunchIntentPackage(content);
			// The app may have been removed since the tag was written.
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				startActivity(intent);
			}
			finish();
		} else if (PID == WriteToTag.EFFICPID) {
			// The user value is a colon-separated string read as userId:deviceId:activity:time;
			// for example, "7:ab12:run:0930" gives userId 7, and the first part must parse as a
			// decimal int.
			String[] contents = content.split(":");
			int userId = Integer.parseInt(contents[0]);
			String devId = contents[1];
			String dId = LoginActivity.hexDeviceId(manager.getDeviceId());
			// A tag written for a different device sends the user to the login screen instead of
			// the dialog.
			if (!dId.equals(devId)) {
				Toast.makeText(this, this.getString(R.string.appexc_device_nomatch), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			String activity = contents[2];
			String time = contents[3];
			// The three values go to DialogActivity as extras; devId is only used for the check
			// above and is not passed on.
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("activity", activity);
			intent.putExtra("time", time);
			startActivity(intent);
			finish();
		}
	}
}
