/*
 * Builds a drop-down menu popup half the screen wide whose rows open the help, about and login
 * screens or the NFC settings, run an update check, or log the user out. The constructor inflates
 * the layout, wires all six rows to the single onClick, then creates the Handler that receives
 * update-check results. The UpdateManager that feeds that Handler is only created on the first
 * update tap. Logging out clears the same login preferences that NFCTools.isLogin reads.
 */
package com.jalvovio.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jalvovio.api.UpdateManager;
import cn.jalvovio.vo.UpdateInfo;

import com.jalvovio.ui.AboutMyActivity;
import com.jalvovio.ui.HelpActivity;
import com.jalvovio.ui.LoginActivity;
import com.jalvovio.ui.R;
import com.jalvovio.util.ActivityStack;

/**
 * 自定义一个PopupWindow
 */

public class MorePopWindow extends PopupWindow implements android.view.View.OnClickListener {

    private LinearLayout mhelp;//帮助
    private LinearLayout maboutme;//关于我们
    private LinearLayout mupdate;//更新程序
    private LinearLayout mavailability;//NFC可用性
    private LinearLayout mcancel;//取消登录
    private LinearLayout mlogin;//登录
    private View conentView;
    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private int width;
    private NFCTools nfcTools;

    /**
     * Passed to UpdateManager in CheckVersion; it turns each result code into an update dialog or
     * a toast.
     */
    public Handler handler;
    public Handler mHandler;
    private String mUrl;
    /**
     * Created lazily on the first update check and reused afterwards, so later checks share one
     * instance.
     */
    private UpdateManager updateManager;


    public MorePopWindow(Context ctx) {
        this.context = ctx;
        init();//初始化菜单内控件
        setListenter();//设置监听
        initHandler(ctx);//初始化Handler
        updateManager = null;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.more_dialog, null);
        // 初始化控件
        mhelp = (LinearLayout) conentView.findViewById(R.id.more_help);
        maboutme = (LinearLayout) conentView.findViewById(R.id.more_aboutme);
        mupdate = (LinearLayout) conentView.findViewById(R.id.more_update);
        mavailability = (LinearLayout) conentView.findViewById(R.id.more_availability);
        mcancel = (LinearLayout) conentView.findViewById(R.id.more_cancel);
        mlogin = (LinearLayout) conentView.findViewById(R.id.more_login);

        // 设置菜单宽度 高度 焦点
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(width / 2);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the content view can receive the back key handled below.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        conentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (MorePopWindow.this.isShowing() && MorePopWindow.this != null) {
                        MorePopWindow.this.dismiss();
                    }
                }
                // Returning false leaves the key event unconsumed, so it keeps propagating after
                // the dismiss.
                return false;
            }
        });
    }



    /**
     * Each result code from UpdateManager maps to one reaction; the context ct is captured for the
     * toasts.
     */
    private void initHandler(final Context ct) {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // updateManager is set in CheckVersion before the check starts, so it exists
                    // when a result arrives through that manager.
                    case UpdateManager.VERSION_CHECKE_NEW:
                        UpdateInfo update = (UpdateInfo) msg.obj;
                        if (update != null) {
                            updateManager.showUpdataDialog();
                        }
                        break;
                    case UpdateManager.VERSION_CHECKE_NOT:
                        Toast.makeText(ct, "您的版本已是最新版，无需更新！", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case UpdateManager.VERSION_CHECKE_ERROR:
                        Log.d("MenuFragment",
                                "check update file error.");
                        Toast.makeText(ct, "检测失败...",
                                Toast.LENGTH_LONG).show();
                        break;
                    case UpdateManager.DOWNLOAD_UPDATE_FILE_FAILED:
                        Log.d("MenuFragment",
                                "download update file failed.");
                        Toast.makeText(ct, "下载失败", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case UpdateManager.DOWNLOAD_UPDATE_FILE_CANCEL:
                        Log.d("MenuFragment",
                                "download update file failed.");
                        Toast.makeText(ct, "取消下载", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * 设置监听
     */
    public void setListenter() {
        mhelp.setOnClickListener(this);
        maboutme.setOnClickListener(this);
        mupdate.setOnClickListener(this);
        mavailability.setOnClickListener(this);
        mcancel.setOnClickListener(this);
        mlogin.setOnClickListener(this);

    }


    /**
     * 显示菜单框
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 90 - width / 2, 1);
        } else {
            this.dismiss();
        }
    }


    //检查版本更新
    private void CheckVersion(View v) {
        // Uses the HttpUtil of the cn.jalvovio.utils package, not the one in this package; without
        // a network no UpdateManager is created.
        if (!cn.jalvovio.utils.HttpUtil.hasInternet(context)) {
            Toast.makeText(context, "无法连接到网络，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (updateManager == null) {
                updateManager = new UpdateManager(context, handler);
            }
            updateManager.CheckVersion();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_help:
                //帮助页面
                Intent i = new Intent(context, HelpActivity.class);
                context.startActivity(i);
                this.dismiss();
                break;
            case R.id.more_availability:
                //NFC可用性判定
                NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(context);
                // On devices without NFC hardware a toast is shown and the menu stays open;
                // otherwise the system NFC settings screen opens.
                if (mAdapter == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_nfc)
                            , Toast.LENGTH_SHORT).show();
                } else {
                    Intent NFCSetting = new Intent(Settings.ACTION_NFC_SETTINGS);
                    context.startActivity(NFCSetting);
                    this.dismiss();
                }

                break;
            case R.id.more_update:
                //更新程序
                CheckVersion(v);
                // The menu closes whether or not the check could start; results arrive later
                // through handler.
                this.dismiss();
                break;
            case R.id.more_login:
                //登录
                Intent di = new Intent(context, LoginActivity.class);
                context.startActivity(di);
                this.dismiss();
                break;
            case R.id.more_aboutme:
                //关于我们
                Intent intent = new Intent(context, AboutMyActivity.class);
                context.startActivity(intent);
                this.dismiss();
                break;
            case R.id.more_cancel:
                //取消登录，清除当前的登录数据
            {
                // Finishes the activities tracked by ActivityStack before clearing the stored
                // login.
                ActivityStack.getInstance().finishAllActivity();
                pref = context.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, Context.MODE_PRIVATE);
                editor = pref.edit();
                // An id of -1 is what NFCTools.isLogin reads as logged out. User and password are
                // set to null, and commit writes synchronously.
                editor.putInt(LoginActivity.PREF_ID, -1);
                editor.putString(LoginActivity.PREF_USER, null);
                editor.putString(LoginActivity.PREF_PWD, null);
                editor.commit();
                this.dismiss();
            }
            break;
            default:
                break;
        }
    }


}
