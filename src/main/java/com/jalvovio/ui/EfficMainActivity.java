/*
 * Hosts two tabs, tag settings and records, in a ViewPager, with a text header for each tab and a
 * sliding underline beneath them. InitImage sizes the underline to half the screen width and sets
 * mPositionOne, the shift the page listener animates by. Tapping a header sets the pager's current
 * item, and onPageSelected then recolors both headers and slides the underline.
 */
package com.jalvovio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovio.adapter.MyFragmentPagerAdapter;
import com.jalvovio.fragment.RecordFragment;
import com.jalvovio.fragment.TagSettingFragment;

import java.util.ArrayList;

public class EfficMainActivity extends FragmentActivity {
	private ImageView mbuttonLine;
	private TextView mTagSettings;
	private TextView mRecords;

	private int offset = 0;
	/**
	 * The pixel shift between the first and second tab's underline position, equal to half the
	 * screen width.
	 */
	private int mPositionOne = 0;
	private ViewPager mPager;
	private ArrayList<Fragment> mFragmentList;
	private TextView mtitle;
	private ImageView mback;
	public static final int NOT_NETWORK = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effic_main);
		InitImage(); // 初始化本地图片
		InitTextView(); // 初始化文本图片
		InitViewPager(); // 初始化ViewPager
	}

	public void InitTextView() {
		mTagSettings = (TextView) findViewById(R.id.tv_tab_settings);
		mRecords = (TextView) findViewById(R.id.tv_tab_records);

		mTagSettings.setOnClickListener(new txListener(0));
		mRecords.setOnClickListener(new txListener(1));
		mback = (ImageView) findViewById(R.id.btn_merge_title_back);
		mtitle = (TextView) findViewById(R.id.tv_merge_title_content);
		mtitle.setText(getString(R.string.effic_title));
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 3 dp gives
		// (int)(4.5 + 0.5) = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public void InitImage() {
		mbuttonLine = (ImageView) findViewById(R.id.iv_bottom_line);
		
		// The width is in pixels, so a 1080-px screen gives a 540-px underline and a 540-px shift.
		int screenW = getWindowManager().getDefaultDisplay().getWidth();// 获取分辨率宽度
		offset = (int) (screenW / 2.0);// 计算偏移量
		int width = offset;
		int height = dip2px(3);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				width, height);
		mbuttonLine.setLayoutParams(linearParams);
		mPositionOne = (int) (screenW / 2.0);
	}

	public void InitViewPager() { // 初始化ViewPager
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mFragmentList = new ArrayList<Fragment>();
		Fragment oneFragment = new TagSettingFragment();
		Fragment secondFragment = new RecordFragment();
		mFragmentList.add(oneFragment);
		mFragmentList.add(secondFragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mPager.setCurrentItem(0);
		// A limit of 1 keeps the neighbouring page alive, and with only two pages this means both
		// fragments stay created.
		mPager.setOffscreenPageLimit(1);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Returning false leaves every touch to the pager, so swiping still changes pages.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				return false;
			}
		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// Each animation runs from the other tab's position to the chosen one.
				// setFillAfter keeps the underline at the end position, because the view's layout
				// position stays under the first tab.
				animation = new TranslateAnimation(mPositionOne, 0, 0, 0);
				mRecords.setTextColor(EfficMainActivity.this.getResources().getColor(R.color.black));
				mTagSettings.setTextColor(0xFF2C7DDE);
				break;
			case 1:
				animation = new TranslateAnimation(0, mPositionOne, 0, 0);
				mTagSettings.setTextColor(EfficMainActivity.this.getResources().getColor(R.color.black));
				mRecords.setTextColor(0xFF2C7DDE);
				break;

			default:
				break;
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mbuttonLine.startAnimation(animation);
		}

	}

	public class txListener implements View.OnClickListener {
		/**
		 * The page this header selects: 0 for tag settings, 1 for records.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

}
