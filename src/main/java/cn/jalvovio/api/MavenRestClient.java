/*
 * Sends the cloud platform's requests asynchronously through one shared AsyncHttpClient. get
 * passes query parameters and post sends a JSON object as the body. Both build the full address
 * with getAbsoluteUrl and hand the reply to the caller's handler.
 */
package cn.jalvovio.api;

import android.content.Context;

import cn.jalvovio.Constants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 云平台接口的异步请求，地址相对于Constants.API_URL
 */
public class MavenRestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	// 以JSON作为请求体
	public static void post(Context context, String url, JSONObject params,
			AsyncHttpResponseHandler responseHandler) {
		// params must not be null. Its toString text becomes the UTF-8 body.
		StringEntity entity = new StringEntity(params.toString(), "UTF-8");
		entity.setContentType("application/json");
		client.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
	}

	// 系统属性 jalvovio.api.url 可把接口指向其他服务器
	private static String getAbsoluteUrl(String relativeUrl) {
		return System.getProperty("jalvovio.api.url", Constants.API_URL) + relativeUrl;
	}
}
