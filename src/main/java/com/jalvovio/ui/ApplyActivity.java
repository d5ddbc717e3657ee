/*
 * Screen for applying an app name to a tag. The screen is prefilled from the packname and name
 * intent extras, and its buttons open an app list, a support web page or the tag writer. onClick
 * routes all four clickable views by id. The package-name field, not the content field, supplies
 * the text passed on to WriteToTag.
 */
package com.jalvovio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovio.base.BaseActivity;
import com.jalvovio.bean.AppList;
import com.jalvovio.tag.WriteToTag;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GameActivity";
	private ImageView mback;
	private TextView mtitle;
	private TextView mexplain;
	private Button mNext;
	private TextView mmore;
	private ImageView mapply;
	private EditText mpackname;
	private EditText mapplycontent;
	private String applycontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.apply);

		init();
		setListener();
		// Both extras must be present before anything is filled in; if either is missing, both
		// fields are left as they are.
		String packname = getIntent().getStringExtra("packname");
		String name = getIntent().getStringExtra("name");

		if (name != null && packname != null) {
			mpackname.setText(packname);
			mapplycontent.setText(name);
		}
	}

	private void init() {
		mback = (ImageView) findViewById(R.id.btn_merge_title_back);
		mtitle = (TextView) findViewById(R.id.tv_merge_title_content);
		mexplain = (TextView) findViewById(R.id.commen_explain_content);
		mapplycontent = (EditText) findViewById(R.id.apply_content);
		mNext = (Button) findViewById(R.id.apply_applynext);
		mmore = (TextView) findViewById(R.id.apply_more);
		mapply = (ImageView) findViewById(R.id.apply_apply);
		mpackname = (EditText) findViewById(R.id.apply_packname_content);
		mtitle.setText(getString(R.string.apply_title));
		mexplain.setText(getString(R.string.apply_content));
	}

	private void setListener() {
		mNext.setOnClickListener(this);
		mmore.setOnClickListener(this);
		mback.setOnClickListener(this);
		mapply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_apply:
			Intent intent1 = new Intent(this, AppList.class);
			startActivity(intent1);
			// This screen finishes after opening the list, so going back from the list does not
			// return here.
			this.finish();
			break;
		case R.id.apply_more:
			Intent intent = new Intent(this, WebViewActivity.class);
			Uri uri = Uri.parse("http://" + this.getString(R.string.surportUrl)
					+ "/");
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.apply_applynext:
			applycontent = mpackname.getText().toString();
			Intent intent2 = new Intent(this, WriteToTag.class);
			intent2.putExtra("gamecontent", applycontent);
			// WriteToTag receives the typed package name as gamecontent and its own GAMEPID
			// constant as PID.
			intent2.putExtra("PID", WriteToTag.GAMEPID);
			startActivity(intent2);
			break;
		case R.id.btn_merge_title_back:
			this.finish();
			break;
		}

	}
}
