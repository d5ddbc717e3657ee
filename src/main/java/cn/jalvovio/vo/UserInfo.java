/*
 * A mutable holder of account and session fields, read and written directly with no accessors.
 */
package cn.jalvovio.vo;

/**
 * 用户设置
 */
public class UserInfo {
	public String email;
	public String username;
	public String password;
	public String phoneNum;
	public String cookies;
	public String sessid;
	public String session_name;
	public String token;
	public String deviceID;
	public String uid;
}
