/*
 * Sends a user's credentials to a fixed HTTP API for registration or login, as UTF-8 form posts.
 * The constructor fields supply the form values, and each call builds its own client and shuts it
 * down afterwards. Both calls block until the server answers or a timeout passes.
 */
package com.jalvovio.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UserManager {
	private String baseURI = "http://www.app.example:8082/byodapi";
	/**
	 * Used for both the connection timeout and the socket read timeout, so one request can wait up
	 * to 6000 ms to connect and then up to 6000 ms between reads.
	 */
	private int HTTP_TIMEOUT = 6000;//毫秒
	public String username = null;
	public String password = null;
	public String email = null;
	
	public UserManager(String username, String password){
		this.username = username;
		this.password = password;
	}
	
	public UserManager(String username, String password, String email){
		this.username = username;
		this.password = password;
		this.email = email;
	}
	
	/**
	 * Posts name, pass, mail and fixed status and notify flags of 1 to /user/register, and returns
	 * true only when the server answers 200; any other status returns false, and transport errors
	 * are thrown to the caller.
	 */
	public boolean register() throws Exception{
		boolean ret = false;
		String registerURI = baseURI + "/user/register";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(registerURI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// email is null when the two-argument constructor was used, and that value is posted as
		// is.
		params.add(new BasicNameValuePair("name", username));
		params.add(new BasicNameValuePair("pass", password));
		params.add(new BasicNameValuePair("mail", email));
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("notify", "1"));
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_TIMEOUT);
		httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, HTTP_TIMEOUT);
		HttpResponse response = httpClient.execute(httpPost);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			Log.i("UserManager", "Register sucessful!");
			ret = true;
		}
		else{
			Log.e("UserManager", "Register failed!");
		}
		httpClient.getConnectionManager().shutdown();
		return ret;
	}	

	/**
	 * Posts username and password to /user/login and returns the whole response body as a string
	 * on status 200, or null for any other status.
	 */
	public String login() throws Exception{
		String ret = null;
		String loginURI = baseURI + "/user/login";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(loginURI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_TIMEOUT);
		httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, HTTP_TIMEOUT);
		HttpResponse response = httpClient.execute(httpPost);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK){
			HttpEntity entity = response.getEntity();
			// The body is read before shutdown, because shutting down the connection manager
			// releases the connection the entity streams from.
			ret = EntityUtils.toString(entity);
			Log.i("UserManager", "Login sucessful!");
		}
		else{
			Log.e("UserManager", "Login failed!" + statusCode + ": " + response);
		}
		httpClient.getConnectionManager().shutdown();
		return ret;
	}
}
