/*
 * An immutable pair of a phone number and a name. toString joins them with a single space.
 */
package com.jalvovio.bean;

/**
 * 联系人：号码和姓名
 */
public class User {
	private String number;
	private String name;

	public User(String number, String name) {
		this.number = number;
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	// 联想列表显示并按此过滤，输入号码开头即可找到
	@Override
	public String toString() {
		return number + " " + name;
	}
}
