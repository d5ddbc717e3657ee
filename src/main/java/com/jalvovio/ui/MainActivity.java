/*
 * Home screen that routes to the phone, apply, internet and efficiency screens, gates parts of
 * itself on NFC, and exits on a double back press that also logs the user out. onCreate binds
 * views in init before calling checkNFC, because checkNFC may disable some of those views. onStart
 * then enables or disables the efficiency card each time the screen becomes visible, based on
 * NFCTools.isLogin(). The exit path clears the login keys LoginActivity writes, so both classes
 * must agree on those preference names.
 */
package com.jalvovio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalvovio.base.BaseActivity;
import com.jalvovio.tools.MorePopWindow;
import com.jalvovio.tools.NFCTools;
import com.jalvovio.util.ActivityStack;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton mPhoneBtn,mApplyBtn,mNetBtn,mEfficBtn;
	private RadioGroup mRadioGroup;
	private Button mNext,mlogin;
	private LinearLayout main_telephone_card,main_apply_card,main_internet_card,main_efficiency_card;
	private ImageView mAbout;
	private SharedPreferences.Editor editor;
	private NfcAdapter mAdapter;	
	private ImageView xiaolvtu,phonetu,applytu,internettu,loin_xiaolv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);		
			init();		
			checkNFC();
	}
    //获取NFC是否可用，
	private NfcAdapter checkNFC() {
		// Returns the default NFC adapter, or null when the device has none; callers treat null as
		// "no NFC". With no adapter it disables the telephone, apply and internet cards and the
		// login button. With NFC switched off it offers a dialog that opens the system NFC
		// settings, but still returns the adapter, so callers carry on.
		mAdapter = NfcAdapter.getDefaultAdapter(MainActivity.this);
		System.out.println(mAdapter+"3333333333");
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// 判断设备是否支持NFC
		if (mAdapter == null) {
			Toast.makeText(
					this,
					getResources().getString(R.string.no_nfc),
					Toast.LENGTH_SHORT).show();
			// The efficiency card is not disabled here; onStart, which runs after onCreate, sets
			// its clickability from the login state.
			main_telephone_card.setClickable(false);
			main_apply_card.setClickable(false);
			main_internet_card.setClickable(false);
			mlogin.setClickable(false);
			
			
		}
		// 判断NFC是否可用
		else if (!mAdapter.isEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("NFC设置")
					.setMessage(
							getResources().getString(
									R.string.open_nfc))
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent intent = new Intent(
											Settings.ACTION_NFC_SETTINGS);
									startActivity(intent);

								}

							});
			builder.create().show();
		}
		return mAdapter;

	}

	// 判断是否锁住
		@Override
		protected void onStart() {
			super.onStart();
			// Runs on every return to this screen, so logging in elsewhere updates the lock icon
			// and the efficiency card when the user comes back.
			if (!new NFCTools(this).isLogin()) 
			{
				loin_xiaolv.setImageResource(R.drawable.xiaolvka_n);
				main_efficiency_card.setClickable(false);

			} else 
			{

				loin_xiaolv.setImageResource(R.drawable.xiaolvka_y);
				main_efficiency_card.setClickable(true);
			}
		}

	// 初始化组件
	private void init() {
		
		// Every view that checkNFC and onStart use must be bound here, since onCreate calls init
		// before checkNFC and onStart follows onCreate.
		phonetu = (ImageView) findViewById(R.id.phonetu);
		applytu =(ImageView) findViewById(R.id.applytu);
		xiaolvtu =(ImageView) findViewById(R.id.xiaolvtu);
		internettu =(ImageView) findViewById(R.id.internettu);
		loin_xiaolv =(ImageView) findViewById(R.id.loin_xiaolv);
		mAbout=(ImageView) findViewById(R.id.logo_title_about);
		mAbout.setOnClickListener(this);
		mlogin=(Button) findViewById(R.id.main_login);
		mlogin.setOnClickListener(this);
		//首页界面设置linerLayout 添加点击事件
		main_telephone_card = (LinearLayout)findViewById(R.id.main_telephone_card);
		main_telephone_card.setOnClickListener(this);
		
		main_apply_card = (LinearLayout)findViewById(R.id.main_apply_card);
		main_apply_card.setOnClickListener(this);
		
		main_internet_card = (LinearLayout)findViewById(R.id.main_internet_card);
		main_internet_card.setOnClickListener(this);
		
		main_efficiency_card = (LinearLayout)findViewById(R.id.main_efficiency_card);
		main_efficiency_card.setOnClickListener(this);
	}
	

	// 各个点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each card case starts its screen and sets exactly one of the four selection icons to
		// xuanzhong_y and the other three to xuanzhong_n.
		case R.id.main_telephone_card:
			Intent intent = new Intent(MainActivity.this, TelActivity.class);
			startActivity(intent);
			phonetu.setImageResource(R.drawable.xuanzhong_y);
			applytu.setImageResource(R.drawable.xuanzhong_n);
			internettu.setImageResource(R.drawable.xuanzhong_n);
			xiaolvtu.setImageResource(R.drawable.xuanzhong_n);
			break;
		case R.id.main_apply_card:
			Intent intent_apply = new Intent(MainActivity.this, ApplyActivity.class);
			startActivity(intent_apply);
			phonetu.setImageResource(R.drawable.xuanzhong_n);
			applytu.setImageResource(R.drawable.xuanzhong_y);
			internettu.setImageResource(R.drawable.xuanzhong_n);
			xiaolvtu.setImageResource(R.drawable.xuanzhong_n);
			break;
		case R.id.main_internet_card:
			Intent intent_url = new Intent(MainActivity.this, UrlMainActivity.class);
			startActivity(intent_url);
			phonetu.setImageResource(R.drawable.xuanzhong_n);
			applytu.setImageResource(R.drawable.xuanzhong_n);
			internettu.setImageResource(R.drawable.xuanzhong_y);
			xiaolvtu.setImageResource(R.drawable.xuanzhong_n);
			break;
		case R.id.main_efficiency_card:
			Intent intent_effic = new Intent(MainActivity.this, EfficMainActivity.class);
			startActivity(intent_effic);
			phonetu.setImageResource(R.drawable.xuanzhong_n);
			applytu.setImageResource(R.drawable.xuanzhong_n);
			internettu.setImageResource(R.drawable.xuanzhong_n);
			xiaolvtu.setImageResource(R.drawable.xuanzhong_y);
			break;
		case R.id.main_next_btn:
			if (checkNFC() != null) 
			{
				if (mPhoneBtn.isChecked()) 
				{
					Intent intent_tel = new Intent(MainActivity.this,
							TelActivity.class);
					startActivity(intent_tel);
				} else if (mApplyBtn.isChecked()) 
				{
					Intent intent_app = new Intent(MainActivity.this,
							ApplyActivity.class);
					startActivity(intent_app);
				} else if (mNetBtn.isChecked()) 
				{
					Intent intent_net = new Intent(MainActivity.this,
							UrlMainActivity.class);
					startActivity(intent_net);

				} else if (mEfficBtn.isChecked()) 
				{
					Intent intent_eff = new Intent(MainActivity.this,
							EfficMainActivity.class);
					startActivity(intent_eff);
				}
			} else 
			{
				Toast.makeText(
						this,
						getResources().getString(R.string.no_nfc),
						Toast.LENGTH_SHORT).show();
			}

			break;
			
		case R.id.main_login:
			Intent itLogin = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(itLogin);
			break;
		   // 关于信息
			case R.id.logo_title_about:
				// The about popup opens only when an NFC adapter exists; without one the no-NFC
				// toast is shown instead.
				if (checkNFC() != null) {
					MorePopWindow morePopWindow = new MorePopWindow(this);
					morePopWindow.showPopupWindow(mAbout);

				}

				else {
					Toast.makeText(
							this,
							getResources().getString(R.string.no_nfc),
							Toast.LENGTH_SHORT).show();
				}

				break;
		default:break;
		}
	}
	
	/**
	 * Static, so the pending-exit flag is shared by every MainActivity instance; a TimerTask
	 * clears it from the timer's background thread.
	 */
	private static Boolean isExit = false;
	// 添加一个按返回键退出的一个事件。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is handled; every key, back included, returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}
	/**
	 * The first press arms isExit and shows a hint; a second press within 2000 ms clears the
	 * stored login and closes all activities. For example, presses at 0 ms and 1500 ms exit, while
	 * presses at 0 ms and 2500 ms only re-arm the flag.
	 */
	private void exitBy2Click() {
		if (!isExit) 
		{
			isExit = true;
			Toast.makeText(this, getString(R.string.exitBy2Click),
					Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
					// Cancelling the one-shot timer ends its thread once the task has run.
					tExit.cancel();

				}
			}, 2000);

		} else {
			SharedPreferences pref = getSharedPreferences(
					LoginActivity.PREF_LOGIN_NAME, 0);
			editor = pref.edit();
			// Id -1 is the same value the login reply falls back to when it has no uid; putString
			// with null removes the key, so LoginActivity later pre-fills empty fields.
			editor.putInt(LoginActivity.PREF_ID, -1);
			editor.putString(LoginActivity.PREF_USER, null);
			editor.putString(LoginActivity.PREF_PWD, null);
			editor.commit();
			finish();
			// finish alone would close only this screen; the stack call ends the other activities
			// as well.
			ActivityStack.getInstance().finishAllActivity();
		}
	}
	
}
