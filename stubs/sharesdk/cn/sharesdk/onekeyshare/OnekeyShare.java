/*
 * Stand-in for the share SDK's one-click share (the SDK and its platforms' sign-in are not
 * served): it gathers the share parameters, lets the app's callback set the chosen platform's
 * own ones, then hands the title and text to Android's share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform = "";
	private ShareContentCustomizeCallback callback;

	public void setTitle(String title) { params.setTitle(title); }
	public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
	public void setText(String text) { params.setText(text); }
	public void setImagePath(String imagePath) { params.setImagePath(imagePath); }
	public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
	public void setUrl(String url) { params.setUrl(url); }
	public void setFilePath(String filePath) { params.put("filePath", filePath); }
	public void setSite(String site) { params.setSite(site); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	/**
	 * These do nothing here, while the real one-click share applies them to its screen and
	 * sign-in.
	 */
	public void setSilent(boolean silent) { }
	public void setTheme(OnekeyShareTheme theme) { }
	public void setPlatform(String platform) { this.platform = platform; }
	public void setDialogMode() { }
	public void disableSSOWhenAuthorize() { }

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	// The share chooser has no place for the app's own button, so it is not shown.
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) { }

	/**
	 * Image, URL, file and site parameters are dropped here, while the real one-click share sends
	 * them through the chosen platform.
	 */
	public void show(Context context) {
		if (callback != null) {
			callback.onShare(new Platform(platform), params);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, (String) params.get("text"));
		Intent chooser = Intent.createChooser(send, platform);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
