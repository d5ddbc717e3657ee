/*
 * Three-tab screen built on a ViewPager whose pages are, in order, UrlTagWritting, UrlComment and
 * UrlTagManager. Each tab label jumps to its page through a txListener that holds that page's
 * index, and swipes change pages directly. On each selection, MyOnPageChangeListener slides an
 * underline image, one third of the screen wide, to the chosen tab and colors that label blue and
 * the others black. currIndex keeps the previous page so the slide can start from the right place.
 */
package com.jalvovio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovio.adapter.MyFragmentPagerAdapter;
import com.jalvovio.fragment.UrlComment;
import com.jalvovio.fragment.UrlTagManager;
import com.jalvovio.fragment.UrlTagWritting;

import java.util.ArrayList;

/*
 * Url标签读写总布局，用viewpager方式来实现
 */
public class UrlMainActivity extends FragmentActivity{
	
	/*标题control*/
	private TextView mtitle;
	
	private ImageView mback;
	
	private TextView mUrlTagSettings;
	private TextView mUrlComment;
	private TextView mUrlTagManager;
	
	private ViewPager mPager;

    private ArrayList<Fragment> mFragmentList;
    
    private Fragment oneFragment,secondFragment,thirdFragment;
   
    private ImageView mbuttonLine;
    private int mPositionOne;
    private int mPositionTwo;
    
    private int offset;

    private int currIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_main);
		InitImage();
		Init();
		InitViewPager();
	}
	
	private void InitImage(){
		mbuttonLine = (ImageView) findViewById(R.id.iv_bottom_line);
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        // The underline sizes and positions are computed from the full default display width.
        int screenW = currentDisplay.getWidth();

        // Underline width and tab step are both one third of the width: at 1080 px, offset and
        // mPositionOne are 360 and mPositionTwo is 720.
        offset = (int) (screenW / 3.0);
        int height = dip2px(3);
        mbuttonLine.setLayoutParams(new LinearLayout.LayoutParams(offset, height));
        mPositionOne = (int) (screenW / 3.0);
        mPositionTwo = mPositionOne * 2;
	}
	
	private void Init(){
		mback = (ImageView)findViewById(R.id.btn_merge_title_back);
		mtitle = (TextView)findViewById(R.id.tv_merge_title_content);
		mtitle.setText(getString(R.string.url_title));
		
		mUrlTagSettings = (TextView) findViewById(R.id.url_tab_writting);
        mUrlComment = (TextView) findViewById(R.id.url_tab_common);
        mUrlTagManager = (TextView) findViewById(R.id.url_tab_tag);

        // These indexes must follow the order in which InitViewPager adds the fragments.
        mUrlTagSettings.setOnClickListener(new txListener(0));
        mUrlComment.setOnClickListener(new txListener(1));
        mUrlTagManager.setOnClickListener(new txListener(2));
		
		mback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UrlMainActivity.this.finish();
			}

		});
	}
	
	public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, and at density
        // 2.75 it is 8.25 + 0.5, truncated to 8.
        return (int) (dpValue * scale + 0.5f);
    }
	
	public void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.url_viewpager);
        mFragmentList = new ArrayList<Fragment>();
        oneFragment = new UrlTagWritting();
        secondFragment = new UrlComment();
        thirdFragment = new UrlTagManager();

        // List order sets page indexes 0, 1 and 2, which onPageSelected and the tab listeners rely
        // on.
        mFragmentList.add(oneFragment);
        mFragmentList.add(secondFragment);
        mFragmentList.add(thirdFragment);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // The change listener is attached after this call, so the first page gets no
        // onPageSelected call; the underline and label colors start from the layout.
        mPager.setCurrentItem(0);
        // Keeps one page alive on each side, so from the middle page both neighbours stay loaded.
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false leaves the touch unconsumed, so swiping still reaches the pager.
                return false;
            }
        });
    }
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * The translations are relative to the line's laid-out left edge. The middle tab starts
         * from the tab it leaves; the outer tabs start from the middle tab, so a tab click that
         * skips a page, such as 2 to 0, still animates from the middle tab.
         */
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    animation = new TranslateAnimation(mPositionOne, 0, 0, 0);
                    mUrlComment.setTextColor(getResources().getColor(R.color.black));
                    mUrlTagManager.setTextColor(getResources().getColor(R.color.black));
                    mUrlTagSettings.setTextColor(0xff2c7dde);
                    break;
                case 1:
                	animation = new TranslateAnimation(currIndex == 2 ? mPositionTwo : 0, mPositionOne, 0, 0);
                	mUrlTagSettings.setTextColor(getResources().getColor(R.color.black));
                	mUrlTagManager.setTextColor(getResources().getColor(R.color.black));
                	mUrlComment.setTextColor(0xff2c7dde);
                    break;
                case 2:
                	animation = new TranslateAnimation(mPositionOne, mPositionTwo, 0, 0);
                	mUrlTagSettings.setTextColor(getResources().getColor(R.color.black));
                	mUrlComment.setTextColor(getResources().getColor(R.color.black));
                	mUrlTagManager.setTextColor(0xff2c7dde);
                    break;
                default:
                    break;
            }
            // Stored after the switch so the next selection of page 1 can tell whether it came
            // from page 2.
            currIndex = arg0;
            // The animation never moves the view's layout position, so fillAfter keeps the line
            // drawn at the end of the slide until the next animation.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mbuttonLine.startAnimation(animation);
        }
        
    }
	
	public class txListener implements View.OnClickListener {
        private int index = 0;
        public txListener(int position){
            index = position;
        }
        public void onClick(View v) {
            // Goes through the pager, so when the page actually changes, a tab click triggers the
            // same onPageSelected slide and recoloring as a swipe.
            mPager.setCurrentItem(index);
        }    
	}
}
