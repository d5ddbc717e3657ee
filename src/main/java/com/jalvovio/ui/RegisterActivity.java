/*
 * Registration screen with four inputs (user name, password, repeated password, email). Each field
 * is checked when it loses focus, and all of them are checked again in a fixed order when the
 * sign-up button is pressed. Input that passes is packed into a JSON body and posted
 * asynchronously to "user/register" through MavenRestClient. The response callbacks never touch
 * views themselves; they post message codes to mHandler, which shows the outcome in the shared
 * textInfo line or in a toast. A non-cancelable spinner dialog covers the screen from the post
 * until a callback dismisses it.
 */
package com.jalvovio.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvovio.api.MavenRestClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalvovio.base.BaseActivity;
import com.jalvovio.tools.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener,View.OnClickListener{

	private EditText userName_et;
	
	private EditText userPwd1_et;
	
	private EditText userPwd2_et;
	
	private EditText userEmail_et;
	
	private TextView textInfo;
	
	private Button btnSigin;
	
	private TextView mtitle;
	
	private ImageView mback;
	
	private String userName;
	
	private String password1;
	
	private String password2;
	
	private String userEmail;
	
	private ProgressDialog siginProgressDialog;
	
	private Context context;
	
	/**
	 * Message codes for mHandler; the no-network case uses the literal 100 instead. Both are
	 * compile-time constants, which lets them serve as case labels.
	 */
	public final int SIGIN_SUCESSFUL = 301;
	
	public final int SIGIN_FAILED = 302;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.login_no_network));
					break;
				case SIGIN_SUCESSFUL:
					Toast.makeText(RegisterActivity.this, getString(R.string.sign_sign_successful), Toast.LENGTH_LONG).show();
					break;
				case SIGIN_FAILED:
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.sign_sign_failed));
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sigin_layout);
		
		initViews();
	}
	
	 //电子邮箱验证规则     
	private String mailFormat(){
        return "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    }
	
	private void initViews() {
		// Must run before any listener fires, since every handler here reads these view fields.
		userName_et = (EditText) findViewById(R.id.sign_username);
		userPwd1_et = (EditText) findViewById(R.id.sign_userPwd1);
		userPwd2_et = (EditText) findViewById(R.id.sign_userPwd2);
		userEmail_et = (EditText) findViewById(R.id.sign_userEmail);
		textInfo = (TextView) findViewById(R.id.textInfo);
		btnSigin = (Button) findViewById(R.id.btnSigin);
		mtitle = (TextView) findViewById(R.id.tv_merge_title_content);
		mtitle.setText(getString(R.string.sign_sign));
		mback = (ImageView) findViewById(R.id.btn_merge_title_back);
		
		// All four fields share onFocusChange, which tells them apart by view id.
		userName_et.setOnFocusChangeListener(this);
		userPwd1_et.setOnFocusChangeListener(this);
		userPwd2_et.setOnFocusChangeListener(this);
		userEmail_et.setOnFocusChangeListener(this);
		
		btnSigin.setOnClickListener(this);
		mback.setOnClickListener(this);
	}
	
	/**
	 * 检查注册信息
	 */
	private boolean checkEdit(String userName, String password1, String password2, String userEmail){
		// Rules are tested in order and only the first failing one writes its message, so one
		// error shows at a time. For example, user "abc" reports the length rule even if the
		// passwords also differ. Returns true only when every rule passes, which also hides
		// textInfo.
		boolean flag = false;
		// An empty name gets its own message ahead of the length rule, which would also reject it.
		if (userName.equals("")) {
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(getString(R.string.login_username_empty));
		}else if(userName.length() < 4){
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(getString(R.string.login_username_length));
		}else if(password1.equals("")){
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(getString(R.string.login_userpwd_empty));
		}else if(password1.length() < 6){
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(getString(R.string.login_userpwd_length));
		}else if(!password2.equals(password1)){//比较两次密码是否一致
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(getString(R.string.sign_userpwdnotsame));			
		}else if(!userEmail.matches(mailFormat())){//检查邮箱是否符合规则
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(getString(R.string.sign_useremailerror));			
		}else{
			textInfo.setVisibility(View.GONE);
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 向云平台请求注册
	 * @param userName
	 * @param password1
	 * @param userEmail
	 */
	private void _sigin(String userName, String password1, String userEmail){
		//检查网络是否连接
		if(!HttpUtil.hasInternet(RegisterActivity.this)){
			 // Without a connection nothing is sent and no dialog is shown; the handler displays
			 // the no-network text.
			 mHandler.sendEmptyMessage(100);
		}else{//注册
			//注册转圈圈
			siginProgressDialog = new ProgressDialog(RegisterActivity.this);
			siginProgressDialog.setMessage(getString(R.string.sign_signing));
			siginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
			// Non-cancelable, so the user cannot dismiss it or resubmit while the request is
			// pending; only the callbacks below close it.
			siginProgressDialog.setCancelable(false);
			siginProgressDialog.show();
			
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("name", userName);
				jsonParams.put("pass", password1);
				jsonParams.put("mail", userEmail);
				jsonParams.put("status", "1");
				jsonParams.put("notify", "1");				
				JSONObject jsonChannel = new JSONObject();
				jsonChannel.put("value", "ftdi");
				JSONArray jarray = new JSONArray();
				jarray.put(jsonChannel);
				JSONObject jsonund = new JSONObject();
				jsonund.put("und", jarray);
				jsonParams.put("field_channel", jsonund);
			} catch (JSONException e) {
				// A failure here is only logged; the post below still runs with whatever keys were
				// set.
				e.printStackTrace();
			}
			JsonHttpResponseHandler jhandler = new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// A delivered response with any status other than 200 is still reported as a
					// failure.
					if(statusCode == 200){//注册成功											
						Log.i("UserManager", "Register sucessful!");				
						mHandler.sendEmptyMessage(SIGIN_SUCESSFUL);
					}else{
						Log.e("UserManager", "Register failed!" + statusCode + 
								": " + response.toString());							
						mHandler.sendEmptyMessage(SIGIN_FAILED);
					}
					siginProgressDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					// Array responses follow the same 200-or-failure rule, without logging.
					mHandler.sendEmptyMessage(statusCode == 200 ? SIGIN_SUCESSFUL : SIGIN_FAILED);
					siginProgressDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					// Each failure overload, whatever form its error body takes, sends
					// SIGIN_FAILED and closes the dialog.
					Log.e("UserManager", "Login failed!" + statusCode + ": ");						
					mHandler.sendEmptyMessage(SIGIN_FAILED);
					siginProgressDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.e("UserManager", "Login failed!" + statusCode + ": ");
					mHandler.sendEmptyMessage(SIGIN_FAILED);
					siginProgressDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.e("UserManager", "Login failed!" + statusCode + ": ");
					mHandler.sendEmptyMessage(SIGIN_FAILED);
					siginProgressDialog.dismiss();
				}
			};
			//调用API，向云平台请求注册
		    MavenRestClient.post(context, "user/register", jsonParams, jhandler);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Validation runs only when focus leaves a field, and only for that field. Because all
		// fields share textInfo, leaving a valid field hides a message that another field put
		// there.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.sign_username:
				String strInfomation = userName_et.getText().toString().trim();
				if (strInfomation.length() < 4) {
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.login_username_length));
				} else {
					textInfo.setVisibility(View.GONE);
				}
				break;
			case R.id.sign_userPwd1:
				String strInfomation2 = userPwd1_et.getText().toString().trim();
				if (strInfomation2.length() < 6) {
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.login_userpwd_length));
				} else {
					textInfo.setVisibility(View.GONE);
				}
                break;
            case R.id.sign_userPwd2:
				// Reads password1 as it is at this moment, so changing the first password after
				// leaving the repeat field is only caught by checkEdit on submit.
				String strInfomationPwd1 = userPwd1_et.getText().toString().trim();				
				String strInfomationPwd2 = userPwd2_et.getText().toString().trim();
				if (strInfomationPwd2.length() < 6) {//比较密码2是否符合规则
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.login_userpwd_length));
				} else if (!strInfomationPwd2.equals(strInfomationPwd1)) {//比较两次密码是否一致
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.sign_userpwdnotsame));
				} else {
					textInfo.setVisibility(View.GONE);
				}
				break;
			case R.id.sign_userEmail:
				String emailAddr = userEmail_et.getText().toString().trim();				
				boolean flag = emailAddr.matches(mailFormat());
				if (!flag) {//不符合规则
					textInfo.setVisibility(View.VISIBLE);
					textInfo.setText(getString(R.string.sign_useremailerror));
				} else {
					textInfo.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_merge_title_back:
			RegisterActivity.this.finish();
			break;
			
		case R.id.btnSigin:
			// Values are trimmed and stored in the fields before validation, so " abcd " is sent
			// as "abcd" and passes the four-character rule. Passwords are trimmed the same way.
			userName = userName_et.getText().toString().trim();
			password1 = userPwd1_et.getText().toString().trim();
			password2 = userPwd2_et.getText().toString().trim();
			userEmail = userEmail_et.getText().toString().trim();
			//验证输入是否通过
			boolean passed = checkEdit(userName, password1, password2, userEmail);
			if (passed) {
				//向云平台发送注册
				_sigin(userName, password1, userEmail);
			}
			break;
		}
	}
}
