/*
 * Binds a list of URLManager entries to list rows that show a site name and its address. getView
 * reuses inflated rows through a ViewHolder kept in each view's tag. On every bind it also
 * attaches a click listener, which starts WriteToTag with the row's website text under
 * "urlcontent" and WriteToTag.URLPID under "PID".
 */
package com.jalvovio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvovio.bean.URLManager;
import com.jalvovio.tag.WriteToTag;
import com.jalvovio.ui.R;

import java.util.ArrayList;

/**
 * @ClassName:UrlAdapter
 * @Description:listview适配类
 **/
public class UrlAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<URLManager> urls;
	/**
	 * This field is shared by all getView calls and is overwritten on each one, so click listeners
	 * must capture their own copy rather than read this field later.
	 */
	ViewHolder holder = null;

	public UrlAdapter(Context context, ArrayList<URLManager> urls) {
		this.urls = urls;
		this.context = context;
	}

	public int getCount() {
		// The list is kept by reference, so the adapter reflects changes made to it by the caller.
		return urls.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parents) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.url_comment_item, null);
			holder = new ViewHolder();
			holder.webname = (TextView) convertView.findViewById(R.id.list_name);
			holder.website = (TextView) convertView.findViewById(R.id.list_website);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.webname.setText(urls.get(position).getWebname());
		holder.website.setText(urls.get(position).getWebsite());
		// 每一行使用自己的holder
		final ViewHolder rowHolder = holder;
		// A new listener replaces the old one on every bind. It reads the website text when
		// clicked, so a recycled view always sends the address of the row it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String website = rowHolder.website.getText().toString();
				// The context must be able to start an activity; a context that is not an Activity
				// would need FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(context, WriteToTag.class);
				intent.putExtra("urlcontent", website);
				intent.putExtra("PID", WriteToTag.URLPID);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView webname;
		TextView website;
		CheckBox mcheck;
	}

}
