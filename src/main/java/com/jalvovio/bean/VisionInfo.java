/*
 * No accessors exist, so these fields are only reached through reflection.
 */
package com.jalvovio.bean;

/**
 * 版本信息，由Gson从服务器的JSON填充
 */
public class VisionInfo {
	private String version;
	private String url;
	private String description;
}
