/*
 * Gathers a phone number, with a display name, for writing to a tag. The number field
 * autocompletes from the User list loaded through PhoneMessage. Alternatively, both fields can be
 * filled from the system contact picker, whose result returns through onActivityResult under
 * request code 1. The next button hands only the number, together with WriteToTag.TELPID as "PID",
 * to WriteToTag; the name field is not passed on.
 */
package com.jalvovio.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovio.bean.PhoneMessage;
import com.jalvovio.bean.User;
import com.jalvovio.tag.WriteToTag;

import java.util.List;

/*
 * 选择联系人的名字和电话，并设置联系人列表选择监听器
 */
public class TelActivity extends Activity implements View.OnClickListener {

	/*mtitle标题，mexplain说明*/
	private TextView mtitle,mexplain;
	
	private EditText mtelname;
	
	private String telnumber;
	
	private AutoCompleteTextView mtelnumber;
	
	/*username用户的名字，usernumber用户的号码*/
	private String username ,usernumber;
	
	private Button mnext;
	
	private ImageView mcontract,mback;
	
	private List<User> users;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_main);
		init();
		setAdapter();
		setListener();
	}

	private void init(){
		mtelname = (EditText)findViewById(R.id.tel_telname);
		mtelnumber = (AutoCompleteTextView)findViewById(R.id.tel_telnumber);
		// Suggestions appear after the first typed character.
		mtelnumber.setThreshold(1);
		mnext = (Button)findViewById(R.id.tel_telnext);
		mcontract = (ImageView)findViewById(R.id.tel_contract);
		mback = (ImageView)findViewById(R.id.btn_merge_title_back);
		
		mtitle = (TextView)findViewById(R.id.tv_merge_title_content);
		mexplain = (TextView)findViewById(R.id.commen_explain_content);
		mtitle.setText(getString(R.string.tel_title));
		mexplain.setText(getString(R.string.tel_content));

		// Loaded once here. setAdapter must run after init, as onCreate orders it, because the
		// adapter wraps this list.
		users = new PhoneMessage(this).getPhoneMessage();
	}
	
	public void setAdapter(){
		// ArrayAdapter filters and displays each User by its toString() text.
		ArrayAdapter<User> adapter = new ArrayAdapter<User>(this,
				android.R.layout.simple_spinner_dropdown_item, users);
		mtelnumber.setAdapter(adapter);
		mtelnumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = (User)parent.getItemAtPosition(position);
				// Choosing a suggestion overwrites both fields with that entry's number and name.
				mtelnumber.setText(user.getNumber());
				mtelname.setText(user.getName());
			}
		});
	}
	
	private void setListener(){
		mnext.setOnClickListener(this);
		mcontract.setOnClickListener(this);
		mback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_merge_title_back:
			TelActivity.this.finish();
			break;
		case R.id.tel_contract:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Limits the picker to phone entries so the returned URI can be queried for a number;
			// request code 1 is matched in onActivityResult.
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.tel_telnext:
			telnumber = mtelnumber.getText().toString();
			// The text is not trimmed, so only a completely empty field is rejected.
			if (telnumber == null || telnumber.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent2 = new Intent(TelActivity.this,WriteToTag.class);
				intent2.putExtra("telnumber", telnumber);
				intent2.putExtra("PID", WriteToTag.TELPID);
				startActivity(intent2);
			}
			break;
		}
	}

	// 响应startActivityForResult
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// 根据上面发送过去的请求码来区别
		if(resultCode != RESULT_OK){
			return;
		}
		switch (reqCode) {
		case 1:	
			Cursor cursor = null;
			Uri uri = data.getData();
			try {		
				ContentResolver contentResolver = getContentResolver();
				// Column order fixes the indexes read below: 0 is the number, 1 is the name.
				String[] proj = {ContactsContract.CommonDataKinds.Phone.NUMBER,//电话号码的KEY
						ContactsContract.Contacts.DISPLAY_NAME};//联系人名字的KEY
				// 查询联系人数据
				cursor = contentResolver.query(uri, proj, null, null, null);
				// 移动游标到开始
				if (cursor != null && cursor.moveToFirst()) {
					// 得到电话号码和名字
					usernumber = cursor.getString(0);
					username = cursor.getString(1);
					mtelnumber.setText(usernumber);
					mtelname.setText(username);
				}
			}catch (Exception e) {
				// Any query error leaves the fields unchanged; the finally block still closes the
				// cursor.
				return;
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			break;
		}
	}
}
