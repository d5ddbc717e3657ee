/*
 * Builds the common-address list from the JSON text in Constants.sJson and shows it through
 * UrlAdapter.
 */
package com.jalvovio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalvovio.Constants;

import com.jalvovio.adapter.UrlAdapter;
import com.jalvovio.bean.URLManager;
import com.jalvovio.ui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用网址列表
 */
public class UrlComment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.url_label, null);
		ListView listView = (ListView) view.findViewById(R.id.url_label_listview);
		ArrayList<URLManager> urls = new ArrayList<URLManager>();
		try {
			// sJson must be a JSON array of objects that each have "name" and "value" strings.
			// "value" becomes the website.
			JSONArray array = new JSONArray(Constants.sJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject url = array.getJSONObject(i);
				urls.add(new URLManager(url.getString("name"), url.getString("value")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView.setAdapter(new UrlAdapter(getActivity(), urls));
		return view;
	}
}
