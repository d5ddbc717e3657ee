/*
 * Stand-in for the share SDK's Platform (the SDK is not served by any registry): a share target
 * by name, and the parameters of one share kept by name. Only the members the app calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_TEXT = 1;
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) { put("title", title); }
		public void setTitleUrl(String titleUrl) { put("titleUrl", titleUrl); }
		public void setText(String text) { put("text", text); }
		public void setUrl(String url) { put("url", url); }
		public void setImagePath(String imagePath) { put("imagePath", imagePath); }
		public void setImageUrl(String imageUrl) { put("imageUrl", imageUrl); }
		public void setSite(String site) { put("site", site); }
		public void setAddress(String address) { put("address", address); }
		public void setShareType(int shareType) { put("shareType", shareType); }
	}
}
