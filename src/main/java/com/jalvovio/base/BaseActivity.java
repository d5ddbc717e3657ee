/*
 * Subclasses must call super in onCreate and onDestroy. Otherwise ActivityStack misses the screen
 * or keeps a destroyed one that finishAllActivity would still finish.
 */
package com.jalvovio.base;

import android.app.Activity;
import android.os.Bundle;

import com.jalvovio.util.ActivityStack;

/**
 * 所有界面的基类：创建时加入ActivityStack，销毁时移出
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
