/*
 * Reads every phone-number row from the device contacts and turns each row into a User holding the
 * number and the display name, sorted by name.
 */
package com.jalvovio.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class PhoneMessage {
	private Context context;
	private List<User> users;

	public PhoneMessage(Context context){
		this.context=context;
		    
	}
	/**
	 * Builds a new list on every call and replaces the users field, so earlier results are not
	 * appended to; a contact with two numbers yields two Users.
	 */
	public List<User> getPhoneMessage(){
        users = new ArrayList<User>();  
        	
        ContentResolver cr = context.getContentResolver(); 
        //查询出来
         Cursor c = cr.query(
        		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 			
        		new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        			ContactsContract.CommonDataKinds.Phone.NUMBER }, 
        		null, null, 
        		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);	//按姓名排序

        while(c.moveToNext()){//一条条的读取到最后
        	User user=new User(
			c.getString(1),		//手机号码
			c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));//姓名   
			users.add(user);
        	}
        c.close();

		return users;
	}
}
