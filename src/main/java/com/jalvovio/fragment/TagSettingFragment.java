/*
 * Collects an activity name and a reminder duration, then starts WriteToTag with the text
 * userId:devId:name:milliseconds to write to a tag. A user who is not logged in is sent to
 * LoginActivity and the form is never set up. The duration comes either from a preset spinner or
 * from custom hour and minute fields; a text toggle switches between them.
 */
package com.jalvovio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvovio.tag.WriteToTag;
import com.jalvovio.tools.NFCTools;
import com.jalvovio.ui.LoginActivity;
import com.jalvovio.ui.R;

public class TagSettingFragment extends Fragment implements View.OnClickListener {

	public static final int NOT_NETWORK = 100;
	private int userId;
	private Spinner meffictime;
	private EditText meffiname;
	private Button mwrite;
	private String content;
	private TextView mcustom;
	private EditText mhour;
	private EditText mminute;
	private LinearLayout mlayout;
	private Context mContext;
	private static final String TAG = "UrlActivity";
	private int num;
	private int time;
	/**
	 * Static, so the last device id read is shared by every instance of this fragment.
	 */
	private static String devId;

	private NFCTools nfcTools;
	private SharedPreferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.effic, null);
		mContext = getActivity();
		pref = mContext.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0);
		nfcTools = new NFCTools(mContext);
		if(!nfcTools.isLogin()){
			Intent intent=new Intent(mContext,LoginActivity.class);
			startActivity(intent);
		}else{
			userId = pref.getInt(LoginActivity.PREF_ID, -1);
			devId = pref.getString(LoginActivity.PREF_DEVICEID, "");
			init(view);
		}
		return view;
	}

	/**
	 * Binds the form views, fills the spinner from the spinnername array and wires both clicks; it
	 * runs only after a login check passes.
	 */
	private void init(View view) {
		meffiname = (EditText) view.findViewById(R.id.effic_Activityname);
		meffictime = (Spinner) view.findViewById(R.id.effic_remindertime);
		meffictime.requestLayout();
		// 初始化数据
		getResources().getStringArray(R.array.spinnername);
		meffictime.setPrompt(" 请选择时间： ");
		// 提供适配器
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				mContext, R.array.spinnername, R.layout.spinner_item_cus);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_cus);
		meffictime.setAdapter(adapter);
		// 默认选择索引值为0的
		meffictime.setSelection(0, true);
		mwrite = (Button) view.findViewById(R.id.effic_writein);
		mcustom = (TextView) view.findViewById(R.id.effic_custom);
		mhour = (EditText) view.findViewById(R.id.effic_custom_hour);
		mminute = (EditText) view.findViewById(R.id.effic_custom_minute);
		// 自定义的输入小时数和分钟数
		mlayout = (LinearLayout) view.findViewById(R.id.effic_custom_layout);
		// 监听器
		mwrite.setOnClickListener(this);
		mcustom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.effic_custom:
			// num counts taps, so even counts switch to the custom fields and odd counts switch
			// back to the spinner; it starts at 0, so the first tap shows the custom fields.
			if (num % 2 == 0) {
				meffictime.setVisibility(View.GONE);
				mlayout.setVisibility(View.VISIBLE);
				num++;
			} else {
				meffictime.setVisibility(View.VISIBLE);
				mlayout.setVisibility(View.GONE);
				num++;
			}
			break;
		case R.id.effic_writein:
			// The visible input decides the source, so the hidden one is ignored even if it holds
			// a value.
			if (meffictime.getVisibility() == View.VISIBLE) {
				// The first three characters of the spinner entry are read as hours; an entry
				// beginning with "1.5" gives 1.5 × 3,600,000 = 5,400,000 ms.
				time = (int) (Float.parseFloat(meffictime.getSelectedItem()
						.toString().substring(0, 3))
						* 60 * 60 * 1000);

			} else {
				String hour = mhour.getText().toString();
				String minute = mminute.getText().toString();
				int thour = 0;
				int tminute = 0;
				// A blank field counts as 0; non-numeric text makes parseInt throw.
				if (hour == null || hour.equals("")) {
					thour = 0;
				} else {
					thour = Integer.parseInt(mhour.getText().toString());
				}
				if (minute == null || minute.equals("")) {
					tminute = 0;
				} else {
					tminute = Integer.parseInt(mminute.getText().toString());
				}
				// For example, 1 hour and 30 minutes gives (60 + 30) × 60 × 1000 = 5,400,000 ms.
				time = (thour * 60 + tminute) * 60 * 1000;
			}
			// Fields are joined with colons in the order user id, device id, name, duration, so a
			// name containing a colon adds an extra field.
			content = userId + ":" + devId + ":"
					+ meffiname.getText().toString() + ":" + time;
			Intent intent = new Intent(mContext, WriteToTag.class);
			intent.putExtra("efficontent", content);
			intent.putExtra("PID", WriteToTag.EFFICPID);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
