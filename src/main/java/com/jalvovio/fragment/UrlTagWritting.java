/*
 * Lets the user type a website address and name, then either save the pair through URLDBUtils or
 * start WriteToTag to write the address to a tag. The two buttons act on the same text fields
 * independently, so a write needs no prior save.
 */
package com.jalvovio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovio.tag.WriteToTag;
import com.jalvovio.tools.URLDBUtils;
import com.jalvovio.ui.R;

public class UrlTagWritting extends Fragment {

	private EditText murlcontent;
	private EditText murlcontentname;
	private Button mtag;
	private TextView mexplain;
	private TextView maddtag;
	private String urlcontent;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.url_writting, null);
		mContext = getActivity();

		init(view);// 初始化控件
		setListener();// 对控件添加监听
		getText();
		return view;
	}


	private void getText() {

	}


	private void init(View view) {
		murlcontent = (EditText) view.findViewById(R.id.url_website);
		murlcontentname = (EditText) view.findViewById(R.id.url_websitename); 
		mtag = (Button) view.findViewById(R.id.url_addlabel);
		mexplain = (TextView) view
				.findViewById(R.id.commen_explain_content);
		
		maddtag=(TextView) view.findViewById(R.id.url_addtag);
	}


	/**
	 * Also fills the explanation text, so it must run after init has bound the views.
	 */
	private void setListener() {
		mexplain.setText(getString(R.string.url_content));
		maddtag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are trimmed before saving, so an address made only of spaces counts
				// as empty.
				String website=murlcontent.getText().toString().trim();
				String webname=murlcontentname.getText().toString().trim();
				// An empty address shows the failure toast; a non-empty one shows the success
				// toast only when register returns true, and shows no toast otherwise.
				if(!website.equals("")){
					if(new URLDBUtils(mContext).register(webname,website)){
						Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mtag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the save path, this value is not trimmed or checked, so an empty address
				// is still passed to WriteToTag.
				urlcontent = murlcontent.getText().toString();
				Intent intent = new Intent(mContext, WriteToTag.class);
				intent.putExtra("urlcontent", urlcontent);
				// PID tells WriteToTag which kind of content to write; URLPID selects the URL
				// extra.
				intent.putExtra("PID", WriteToTag.URLPID);
				startActivity(intent);
			}
		});
	}

}
