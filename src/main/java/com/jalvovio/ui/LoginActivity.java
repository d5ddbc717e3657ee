/*
 * Shows a sign-in form, checks its fields locally, then posts the credentials as JSON to
 * "user/login". On an HTTP 200 reply it stores the login in the "login_settings" preferences and
 * opens MainActivity. Clicks go to onClick, which runs checkEdit and then _login. _login reports
 * every outcome by sending a what-code to mHandler, which updates textInfo and, on success, writes
 * the preferences. The username, password and uId fields are the state shared between the click,
 * the HTTP callback and the handler. setListener pre-fills the form from the same preferences, so
 * the views and pref that initViews sets up must exist first.
 */
package com.jalvovio.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvovio.api.MavenRestClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalvovio.base.BaseActivity;
import com.jalvovio.tools.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * These what-codes are the only link from _login and its HTTP callbacks to the UI; each must
     * have a case in mHandler, or its outcome is dropped without any message.
     */
    public static final int LOGIN_SUCESSFUL = 101;// 登录成功

    public static final int LOGIN_FAILED = 102;// 登录失败

    public static final int LOGIN_NO = 555;// 联网失败,无网络可用

    /**
     * Preference file and keys are shared with MainActivity, which clears the user, password and
     * id keys on exit; renaming any of them breaks that logout.
     */
    public static String PREF_LOGIN_NAME = "login_settings";

    public static String PREF_ID = "userID";

    public static String PREF_USER = "user";

    public static String PREF_PWD = "pwd";

    public static String PREF_DEVICEID = "deviceid";

    private ProgressDialog loginProgressDialog;

    private EditText userPwd_et;

    private TextView mtitle;

    private TextView textInfo;

    private TextView mSigin;

    private ImageView mback;

    private Button btnLogin;

    private EditText userName_et;

    private CheckBox savaLoginInfo;

    private String username;

    private String password;

    /**
     * Opened once in initViews; the same editor is reused for every commit in mHandler.
     */
    private SharedPreferences pref;

    private SharedPreferences.Editor editor;

    private String deviceId;

    private TelephonyManager tm;

    private Context context;

    private Handler h;

    /**
     * Set from the login reply's user.uid, which falls back to "-1" when the uid is absent, and
     * read by mHandler, which stores it as an int under PREF_ID; being static, it outlives this
     * activity instance.
     */
    private static String uId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCESSFUL:
                    textInfo.setVisibility(View.VISIBLE);
                    textInfo.setText(getString(R.string.login_finish));

                    // Persists the trimmed credentials that onClick captured, then the hex device
                    // id and the numeric uid; commit writes synchronously, so the values are on
                    // disk before MainActivity starts and this screen finishes.
                    editor.putString(PREF_USER, username);
                    editor.putString(PREF_PWD, password);
                    deviceId = tm.getDeviceId();
                    editor.putString(PREF_DEVICEID, hexDeviceId(deviceId));
                    editor.putInt(PREF_ID, Integer.valueOf(uId));
                    editor.commit();

                    Intent intent = new Intent(LoginActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                case LOGIN_NO:

                    textInfo.setVisibility(View.VISIBLE);
                    textInfo.setText(getString(R.string.login_no_network));
                    break;

                case LOGIN_FAILED:
                    textInfo.setVisibility(View.VISIBLE);
                    textInfo.setText(getString(R.string.login_failed));
                    break;
                // Code 100 shows the same no-network text as LOGIN_NO; nothing in this class sends
                // it.
                case 100:
                    textInfo.setVisibility(View.VISIBLE);
                    textInfo.setText(getString(R.string.login_no_network));
                    break;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initViews();
        setListener();

    }

    /**
     * Looks up every view used later and opens the preferences; it must run before setListener,
     * which reads pref and these views.
     */
    private void initViews() {
        userName_et = (EditText) findViewById(R.id.login_username);
        userPwd_et = (EditText) findViewById(R.id.login_pwd);
        mtitle = (TextView) findViewById(R.id.tv_merge_title_content);
        textInfo = (TextView) findViewById(R.id.login_textInfo);
        mSigin = (TextView) findViewById(R.id.login_register);
        mback = (ImageView) findViewById(R.id.btn_merge_title_back);
        btnLogin = (Button) findViewById(R.id.login_login);
        tm = (TelephonyManager) getBaseContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Mode 0 is Context.MODE_PRIVATE.
        pref = getSharedPreferences(PREF_LOGIN_NAME, 0);
        editor = pref.edit();
    }

    /**
     * Pre-fills the form with the last saved user and password, using empty strings when absent or
     * cleared, and registers this activity as the click and focus listener.
     */
    public void setListener() {
        userName_et.setText(pref.getString(PREF_USER, ""));
        userPwd_et.setText(pref.getString(PREF_PWD, ""));

        mtitle.setText(getString(R.string.login_login));
        mback = (ImageView) findViewById(R.id.btn_merge_title_back);
        userPwd_et.setOnFocusChangeListener(this);
        userName_et.setOnFocusChangeListener(this);
        mSigin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    /**
     * Checks in a fixed order and reports only the first problem: empty user, user under 4 chars,
     * empty password, password under 6. For example, user "abc" with an empty password shows only
     * the username-length message. When all checks pass it hides textInfo and returns true.
     */
    private boolean checkEdit(String username, String password) {
        boolean flag = false;
        if (username.equals("")) {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(getString(R.string.login_username_empty));
        } else if (username.length() < 4) {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(getString(R.string.login_username_length));
        } else if (password.equals("")) {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(getString(R.string.login_userpwd_empty));
        } else if (password.length() < 6) {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(getString(R.string.login_userpwd_length));
        } else {
            flag = true;
            textInfo.setVisibility(View.GONE);
        }
        return flag;
    }

    /**
     * Without connectivity it only sends LOGIN_NO and makes no request. Otherwise it shows a
     * non-cancelable spinner and posts {"username","password"} asynchronously. Every callback
     * below dismisses that spinner; a new branch that skipped the dismiss would leave the screen
     * blocked.
     */
    private void _login(String username, String password) {

        if (!HttpUtil.hasInternet(this)) {
            mHandler.sendEmptyMessage(LOGIN_NO);

        } else {

            // 验证过程中弹出对话框

            loginProgressDialog = new ProgressDialog(this);
            loginProgressDialog.setMessage(getString(R.string.login_loginning));
            loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loginProgressDialog.setCancelable(false);
            loginProgressDialog.show();

            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("username", username);
                jsonParams.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonHttpResponseHandler jhandler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject obj) {
                    // A parsed JSON object is not enough on its own: only status 200 counts as
                    // success, and any other code is reported as LOGIN_FAILED with the body
                    // logged.
                    if (statusCode == 200) {
                        mHandler.sendEmptyMessage(LOGIN_SUCESSFUL);
                        Log.i("UserManager", "Login sucessful!");
                        // A missing "user" object throws here and leaves uId at whatever it held
                        // before; a missing uid inside it yields "-1".
                        try {
                            uId = obj.getJSONObject("user").optString("uid",
                                    "-1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mHandler.sendEmptyMessage(LOGIN_FAILED);
                        Log.e("UserManager", "Login failed!" + statusCode
                                + ": " + obj.toString());
                    }
                    loginProgressDialog.dismiss();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Without a user object there is no uid to log in with.
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                    loginProgressDialog.dismiss();
                }

                // All three failure overloads behave the same whatever the body type: log the
                // status, report LOGIN_FAILED and dismiss the spinner.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONArray errorResponse) {
                    Log.e("UserManager", "Login failed!" + statusCode + ": ");
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                    loginProgressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    Log.e("UserManager", "Login failed!" + statusCode + ": ");
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                    loginProgressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Log.e("UserManager", "Login failed!" + statusCode + ": ");
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                    loginProgressDialog.dismiss();
                }
            };
            MavenRestClient.post(context, "user/login", jsonParams, jhandler);
        }
    }

    /** The device id in hex: an IMEI is decimal, a MEID hex already, a phone without telephony has none. */
    public static String hexDeviceId(String deviceId) {
        // Parses the id as a decimal long and re-emits it in hex, so "255" becomes "ff". Anything
        // that does not parse, such as letters, a value beyond the long range or null, throws
        // NumberFormatException and falls to the catch.
        try {
            return Long.toHexString(Long.parseLong(deviceId));
        } catch (NumberFormatException e) {
            // Null gives an empty string; any other unparsable id is kept and only lower-cased, so
            // "A1B2" becomes "a1b2".
            return deviceId == null ? "" : deviceId.toLowerCase();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Validates only when a field loses focus and checks length alone, so an empty field shows
        // the length message rather than the empty one; text is trimmed as in onClick.
        if (!hasFocus) {
            switch (view.getId()) {
                case R.id.login_username:
                    if (userName_et.getText().toString().trim().length() < 4) {
                        textInfo.setVisibility(View.VISIBLE);
                        textInfo.setText(getString(R.string.login_username_length));

                    } else {
                        textInfo.setVisibility(View.GONE);
                    }
                    break;
                case R.id.login_pwd:
                    if (userPwd_et.getText().toString().trim().length() < 6) {
                        textInfo.setVisibility(View.VISIBLE);
                        textInfo.setText(getString(R.string.login_userpwd_length));
                    } else {
                        textInfo.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                // Stored in fields, not locals, because mHandler later saves these exact values on
                // success.
                username = userName_et.getText().toString().trim();
                password = userPwd_et.getText().toString().trim();
                // 验证用户名和密码是否合法
                if (checkEdit(username, password)) {
                    // 验证成功，异步请求验证信息

                    _login(username, password);
                }
                break;
            case R.id.login_register:
                /**
                 * 跳转到注册页面
                 */
                Intent itRegist = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                // Launches registration without finishing, so back returns to this form.
                startActivity(itRegist);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;

            case R.id.btn_merge_title_back:
                // The back arrow only closes the form; nothing is saved.
                finish();
                break;
        }
    }

}
