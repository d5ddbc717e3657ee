/*
 * Small helpers around NFC, the installed app version and login state. The constructor loads this
 * package's PackageInfo once, and the version methods read from it.
 */
package com.jalvovio.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.jalvovio.ui.LoginActivity;

/**
 * 检查NFC可用性辅助工具类
 */

public class NFCTools {

    private Context context;
    private NfcAdapter mAdapter;
    private PackageInfo info;
    private PackageManager manager;
    private SharedPreferences pref;

    public NFCTools(Context context) {
        super();
        this.context = context;
        manager = context.getPackageManager();
        try {
            // If the lookup fails, info stays null, so getVersion and getVersionname can only work
            // after a successful lookup here.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //检查NFC的可用性
    public NfcAdapter isuseful() {
        // Returns null on devices without NFC hardware.
        mAdapter = NfcAdapter.getDefaultAdapter(context);
        return mAdapter;
    }

    //获得版本号
    public int getVersionname() {
        return getSerial(getVersion());
    }

    //获取版本名称
    public String getVersion() {
        return info.versionName;
    }

    //计算字符串中各字符编码之和
    public int getSerial(String strversion) {
        // Adds up each char code: "1.0" gives 49 + 46 + 48 = 143. Reordered strings such as "1.2"
        // and "2.1" give the same sum.
        int iresult = 0;
        for (int i = 0; i < strversion.length(); i++) {
            iresult += strversion.charAt(i);
        }
        return iresult;
    }


    /**
     * 判断用户是否已登录
     */
    public boolean isLogin() {
        boolean isLogin = false;
        pref = context.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, Context.MODE_PRIVATE);
        int mId = pref.getInt(LoginActivity.PREF_ID, -1);
        // Ids of 0 and above mean logged in; the logout in MorePopWindow stores -1.
        if (mId > -1) {
            pref.getString(LoginActivity.PREF_DEVICEID, "");
            isLogin = true;
        }

        return isLogin;
    }


}
