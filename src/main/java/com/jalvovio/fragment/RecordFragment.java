/*
 * Lists one user's stored records, showing the activity, state and time for each, read through
 * DBUtils. The user id comes from the login preferences; with no stored id the list is hidden. The
 * list is rebuilt in onCreateView and again in every onResume, so returning to the screen shows
 * fresh data.
 */
package com.jalvovio.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovio.tools.DBUtils;
import com.jalvovio.ui.LoginActivity;
import com.jalvovio.ui.R;

import java.util.List;
import java.util.Map;

public class RecordFragment extends Fragment {
	private Context mContext;
	private ListView mrecord;
	private int userId=-1;
	private DBUtils mDBUtils;
	private ListAdapter timeAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.record, null);
		mrecord=(ListView) view.findViewById(R.id.record_listView);
		mContext=getActivity();
		// -1 is the default when no id is stored, and it marks a user who is not logged in.
		userId=mContext.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0).getInt(LoginActivity.PREF_ID, -1);
		if(userId>-1){			
			initAdapter();
		}else{
			mrecord.setVisibility(View.GONE);
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		initAdapter();//返回时刷新数据
	}
	/**
	 * Opens a new DBUtils each time and binds a fresh adapter; a null result hides the list, while
	 * an empty list keeps it visible with no rows.
	 */
	public void initAdapter(){
		mDBUtils=new DBUtils(mContext);
		List<Map<String, String>> times=mDBUtils.retrieveNumbers(userId);
		if(times!=null){
			mrecord.setVisibility(View.VISIBLE);
			timeAdapter=new TimeAdapter(times);
			mrecord.setAdapter(timeAdapter);
		}else{
			mrecord.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows each record map as a row, reading the keys activity, state and time.
	 */
	public class TimeAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private List<Map<String, String>> times;
		private ViewHolder holder=null;
		public TimeAdapter(List<Map<String, String>> times){
			// Casts the fragment's context to Activity, so the adapter must be built after the
			// fragment is attached.
			this.mInflater=((Activity)mContext).getLayoutInflater();
			this.times=times;
		}
		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is passed in, taking its TextViews from the tag
			// instead of looking them up again.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.record_item, null);
				holder=new ViewHolder();
				holder.activity=(TextView)convertView.findViewById(R.id.record_item_activity);
				holder.state=(TextView)convertView.findViewById(R.id.record_item_state);
				holder.time=(TextView)convertView.findViewById(R.id.record_item_time);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Map<String,String> time=times.get(position);
			holder.activity.setText(time.get("activity"));
			holder.state.setText(time.get("state"));
			holder.time.setText(time.get("time"));
			return convertView;
		}
		
	}
	static class ViewHolder{
		TextView activity;
		TextView state;
		TextView time;
		
	}
}
