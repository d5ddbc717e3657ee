/*
 * Holds app-wide values: a base service address, a mutable static visitor-login flag shared by all
 * callers, and a string of named links.
 */
package com.jalvovio.util;

public class Constants {
	/**
	 * 接口url
	 */
	public static final String API_URL = "http://www.service.example/";
	
	/**
	 * 是否游客登录
	 */
	public static boolean mVisitorLogin = false;
	
	/**
	 * Array of name/value objects where each value is a web address, quoted with single quotes so
	 * it fits inside the Java string.
	 */
	public static String sJson = "[{'name':'百度','value':'http://www.baidu.com'},{'name':'淘宝网','value':'http://m.taobao.com'},{'name':'示例公司','value':'http://www.company.example'},{'name':'中国铁路客户服务中心','value':'http://kyfw.12306.cn'}]";
}
