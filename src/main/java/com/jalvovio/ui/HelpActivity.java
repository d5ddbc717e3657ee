/*
 * Shows the help screen from the helpl layout, with the help title in the shared title bar and a
 * back arrow that finishes the activity.
 */
package com.jalvovio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovio.base.BaseActivity;

/**
 * @category	帮助界面
 */
public class HelpActivity extends BaseActivity {

	private ImageView mback;
	private TextView mtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.helpl);
		mback = (ImageView) findViewById(R.id.btn_merge_title_back);
		mtitle = (TextView) findViewById(R.id.tv_merge_title_content);
		mtitle.setText(getString(R.string.help_title));
		// Finishing returns to whichever screen opened help.
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
