/*
 * Keeps the running Application object in a static field, so any code can reach it through
 * getInstance after onCreate.
 */
package com.jalvovio.bean;

import android.app.Application;

public class MyApplication extends Application {
	
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	/**
	 * 获取Application实例
	 */
	public static MyApplication getInstance(){
		
		return instance;
	}
	
}
