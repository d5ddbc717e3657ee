/*
 * Lists every launcher activity on the device by title. Tapping one passes its package name and
 * title to ApplyActivity and closes this list.
 */
package com.jalvovio.bean;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvovio.base.BaseActivity;
import com.jalvovio.ui.ApplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出可启动的应用，选中后回到ApplyActivity
 */
public class AppList extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<AppsInfo> apps = new ArrayList<AppsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MAIN plus LAUNCHER matches launcher entries, one per activity, so a package with two
		// launcher activities appears twice.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : getPackageManager().queryIntentActivities(mainIntent, 0)) {
			apps.add(new AppsInfo(getPackageManager(), info));
		}
		ListView list = new ListView(this);
		// ArrayAdapter shows each item's toString, which is the loaded label.
		list.setAdapter(new ArrayAdapter<AppsInfo>(this, android.R.layout.simple_list_item_1, apps));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is backed by the same list, so the click position indexes apps directly.
		AppsInfo app = apps.get(position);
		Intent intent = new Intent(this, ApplyActivity.class);
		intent.putExtra("packname", app.PackageName);
		intent.putExtra("name", app.toString());
		startActivity(intent);
		// Finishing here means Back from ApplyActivity does not return to this list.
		finish();
	}
}
