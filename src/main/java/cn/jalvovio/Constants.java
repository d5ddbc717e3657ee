/*
 * Holds shared integer status codes for connection, send and update results, the update and API
 * endpoints, and two mutable static flags. UPDATE_DOWNLOADDING_CANCEL is read and written by
 * UpdateManager's download dialogs, so a cancelled download can be told apart from a failed one.
 */
package cn.jalvovio;

public class Constants {
	public static final int CONNECT_SUCCESS = 1;
	public static final int CONNECT_FAIL = 2;
	public static final int NOT_CONNECT = 3;
	public static final int NOT_STATE = 4;
	public static final int SEND_FAIL = 5;
	public static final int SEND_SUCCESS = 6;
	public static final int SEND_READY = 7;
	public static final String GET_UPDATE_VERSION = "http://www.appvendor.example/update/android/FTDI/update.xml";

	// 检测更新
	public static final int VERSION_CHECKE_NEW = 19;
	public static final int VERSION_CHECKE_NOT = 20;
	public static final int VERSION_CHECKE_ERROR = 21;
	public static final int DOWNLOAD_UPDATE_FILE_FAILED = 22;
	public static final int DOWNLOAD_UPDATE_FILE_CANCEL = 23;
	/**
	 * Not final. It is set to false when a download starts and to true when the user cancels it.
	 */
	public static boolean UPDATE_DOWNLOADDING_CANCEL = false;
	
	// 游客登录
	public static boolean mVisitorLogin = false;
	
	public static final String API_URL = "http://www.appvendor.example/";
	/**
	 * A JSON-style array of objects with the keys name and value, using single quotes.
	 */
	public static String sJson = 
			"["
				+"{'name':'百度','value':'http://www.baidu.com'},"
				+"{'name':'淘宝网','value':'http://m.taobao.com'},"
				+"{'name':'示例企业','value':'http://www.vendor.example'},"
				+"{'name':'中国铁路客户服务中心','value':'http://kyfw.12306.cn'}"
			+"]";
}
