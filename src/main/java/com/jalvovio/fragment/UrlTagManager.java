/*
 * Shows the stored URL entries from URLDBUtils in a list through UrlAdapter.
 */
package com.jalvovio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvovio.adapter.UrlAdapter;
import com.jalvovio.bean.URLManager;
import com.jalvovio.tools.URLDBUtils;
import com.jalvovio.ui.R;

import java.util.ArrayList;

public class UrlTagManager extends Fragment {
	private ListView mlistView;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.url_label, null);
		mContext = getActivity();
		init(view);
		return view;
	}

	/**
	 * The list is read once when the view is created; a null result leaves the ListView without an
	 * adapter, so it shows nothing.
	 */
	private void init(View v) {
		mlistView = (ListView) v.findViewById(R.id.url_label_listview); // 找到列表控件
		URLDBUtils mDBUtils = new URLDBUtils(mContext);
		ArrayList<URLManager> arrays = mDBUtils.retrieveNumbers();
		if (arrays != null) {
			mlistView.setAdapter(new UrlAdapter(mContext, arrays)); // 显示列表信息
		}
	}
}
