/*
 * An immutable pair of a site's display name and its address.
 */
package com.jalvovio.bean;

/**
 * 网址：名称和地址
 */
public class URLManager {
	private String webname;
	private String website;

	public URLManager(String webname, String website) {
		this.webname = webname;
		this.website = website;
	}

	public String getWebname() {
		return webname;
	}

	public String getWebsite() {
		return website;
	}
}
