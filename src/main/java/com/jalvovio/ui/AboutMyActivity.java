/*
 * Shows the about screen: onCreate inflates the aboutmy layout, writes the about title into the
 * shared title bar and makes the back arrow close the activity.
 */
package com.jalvovio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovio.base.BaseActivity;

/**
 * @category 关于我们界面
 */
public class AboutMyActivity extends BaseActivity {

	private ImageView mback;
	private TextView mtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aboutmy);
		mback = (ImageView) findViewById(R.id.btn_merge_title_back);
		mtitle = (TextView) findViewById(R.id.tv_merge_title_content);
		mtitle.setText(getString(R.string.about_title));
		// The back arrow only finishes, which returns to whichever screen started this one.
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
