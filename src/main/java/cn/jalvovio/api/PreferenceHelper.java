/*
 * Reads and writes the saved user profile and two boolean flags in one private SharedPreferences
 * file named after the app's package. Every method fetches the preferences again, and every write
 * opens a new editor and commits synchronously, so the pref and editor fields only hold the latest
 * handles. getManager hands out one shared instance, built from the first Context passed to it.
 */
package cn.jalvovio.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.jalvovio.vo.UserInfo;

public class PreferenceHelper {

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Context context;
	private static PreferenceHelper instance;
	private UserInfo userInfo;
	private TelephonyManager tm;

	public PreferenceHelper(Context context) {

		this.context = context;

	}

	/**
	 * Any key that was never saved comes back as an empty string, so on a fresh install every
	 * UserInfo field is "" rather than null.
	 */
	public UserInfo loadUserSetting() {

		userInfo = new UserInfo();
		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		userInfo.email = pref.getString("email", "");
		userInfo.username = pref.getString("username", "");
		userInfo.password = pref.getString("password", "");
		userInfo.phoneNum = pref.getString("phoneNum", "");
		userInfo.cookies = pref.getString("cookies", "");
		userInfo.sessid = pref.getString("sessid", "");
		userInfo.session_name = pref.getString("session_name", "");
		userInfo.token = pref.getString("token", "");
		userInfo.deviceID = pref.getString("deviceID", "");
		userInfo.uid = pref.getString("uid", "");

		return userInfo;
	}

	/**
	 * All ten keys go out in one commit(), which blocks until it is written; the key names must
	 * stay the same as those read in loadUserSetting.
	 */
	public void saveUserSetting(UserInfo userInfo) {

		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("email", userInfo.email);
		editor.putString("username", userInfo.username);
		editor.putString("password", userInfo.password);
		editor.putString("phoneNum", userInfo.phoneNum);
		editor.putString("cookies", userInfo.cookies);
		editor.putString("sessid", userInfo.sessid);
		editor.putString("session_name", userInfo.session_name);
		editor.putString("token", userInfo.token);
		editor.putString("deviceID", userInfo.deviceID);
		editor.putString("uid", userInfo.uid);
		editor.commit();

	}

	/**
	 * Returns true until cleanFirstUse has stored false.
	 */
	public boolean isFirstUse() {
		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		return pref.getBoolean("firstUse", true);
	}

	public void cleanFirstUse() {
		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putBoolean("firstUse", false);
		editor.commit();
	}

	/**
	 * Also defaults to true, so keep-login counts as on until setKeepLogin(false) has been
	 * committed.
	 */
	public boolean isKeepLogin() {
		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		return pref.getBoolean("keepLogin", true);
	}

	public void setKeepLogin(boolean login) {
		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putBoolean("keepLogin", login);
		editor.commit();
	}

	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static synchronized PreferenceHelper getManager(Context context) {
		if (instance == null) {
			synchronized (PreferenceHelper.class) {
				if (instance == null) {
					instance = new PreferenceHelper(context);
				}
			}
		}
		return instance;
	}
}
