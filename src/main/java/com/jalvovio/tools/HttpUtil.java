/*
 * Network helpers: a connectivity check through the system ConnectivityManager, and a blocking GET
 * that appends form-encoded parameters to a URL and returns the body as a UTF-8 string. Each GET
 * builds its own client with fixed timeouts and shuts it down before returning, so nothing is kept
 * between calls.
 */
package com.jalvovio.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HttpUtil工具类
 */

public class HttpUtil {
    /**
     * 判断是否有网络连接
     */
    public static boolean hasInternet(Context context) {
        boolean hasInternet;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {//当前无网络
            hasInternet = false;
        } else {//当前使用网络
            // Any connected network gives true, roaming or not.
            if (info.isRoaming()) {
                hasInternet = true;
            } else {
                hasInternet = true;
            }
        }
        return hasInternet;
    }

    /*
     * function: get方式请求服务器
     * param: url->请求地址 params->请求参数
     * return: 服务器返回的数据，请求出错时为null
     */
    public static String doHttpClientByGet(String url, List<NameValuePair> params) {
        // Stays empty on a status other than 200, while transport errors return null instead, so
        // callers can tell the two cases apart.
        String result = "";
        // 使用HttpClient发送请求，第一步，创建HttpClient对象
        HttpParams httpParameters = new BasicHttpParams(); // 设置连接超时和 Socket 超时
        // Connecting for longer than 3 s or a read stalling past 5 s raises an IOException, which
        // makes the method return null.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3 * 1000);// 连接超时
        HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000); // 读取超时
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);//是否发送即时小包
        HttpClient client = new DefaultHttpClient(httpParameters);
        // 第二步，创建代表请求的对象,参数是访问的服务器地址
        String s = null;
        // E.g. [a=1, b=2] becomes a=1&b=2; the ? is added even for an empty list, giving url?.
        String param = URLEncodedUtils.format(params, "UTF-8");
        try {
            HttpGet httpget;
            httpget = new HttpGet(url + "?" + param);
            // 第三步，执行请求，获取服务器发还的相应对象
            try {
                HttpResponse response = client.execute(httpget);
                // 第四步，检查相应状态是否正常：检查状态码的值是200表示正常
                if (response.getStatusLine().getStatusCode() == 200) {
                    // 第五步，从相应对象当中取出数据，放到entity当中
                    HttpEntity entity = response.getEntity();
                    result = EntityUtils.toString(entity, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return s;
        } catch (IOException e) {
            e.printStackTrace();
            return s;
        } finally {
            // Runs on the null returns too, releasing each call's connections.
            client.getConnectionManager().shutdown();
        }
        return result; // 返回结果
    }

}
