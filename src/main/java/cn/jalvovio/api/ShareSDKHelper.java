/*
 * Builds and shows a ShareSDK one-key share dialog for a fixed title and link. showShare first
 * calls initImagePath, which sets the static GOODAPP_DIR and writes the logo resource into it as
 * image files if they are missing. The OnekeyShare image and file paths then point at share.jpg
 * there. When the user picks a target, ShareCallBack rewrites the parameters for that platform,
 * using the same title, url and GOODAPP_DIR.
 */
package cn.jalvovio.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.io.File;
import java.io.FileOutputStream;

public class ShareSDKHelper {
	// 图一标的文件名
	public static final String FILE_NAME = "share.jpg";
	// 图二标的文件名
	public static final String FILE_SHARE_PROJECT_NAME = "share_project.png";
	// 存储显示图的文件目录
	public static String GOODAPP_DIR;

	Context context;
	private String title;
	private String url;
	private String site;
	private String siteUrl;
	/** 放在logo里面的资源ID */
	private int logoid;

	public ShareSDKHelper(Context context, String title, String url,
			String site, String siteUrl, int logoid) {
		super();
		this.context = context;
		this.title = title;
		this.url = url;
		this.site = site;
		this.siteUrl = siteUrl;
		this.logoid = logoid;
	}

	/**
	 * 最简便的用法
	 * 
	 * @param silent
	 *            是否去掉UI界面
	 * @param platform
	 *            设置快捷分享 "SinaWeibo":"新浪微博" "QQ":qq分享 "WechatMoments" ：微信朋友圈
	 * 
	 * @param justCliksessonChoice
	 *            暂未使用
	 */
	public void showShare(boolean silent, String platform,
			boolean justCliksessonChoice) {
		final OnekeyShare oks = new OnekeyShare();
		// Must run before the paths below are built. Otherwise GOODAPP_DIR is still null and the
		// paths become "null/share.jpg".
		initImagePath();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		// imagePath：是图片的本地路径
		oks.setImagePath(GOODAPP_DIR + "/" + FILE_NAME);
		oks.setImageUrl(GOODAPP_DIR + "/" + FILE_NAME);
		oks.setUrl(url);

		// 文件的本地路径
		oks.setFilePath(GOODAPP_DIR + "/" + FILE_NAME);

		// site是分享此内容的网站名称
		oks.setSite(site);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(siteUrl);

		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);

		// Changing this string is the only way to choose the sky-blue theme; any value other than
		// SKYBLUE's lowercased name falls back to CLASSIC.
		String theme = "classic";

		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		}else{
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		// With null, the user picks the target in the dialog; a name such as "QQ" is passed to
		// setPlatform as given.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// 是否禁用SSO
		oks.disableSSOWhenAuthorize();
		
		// The logo is decoded from logoid again and added to the dialog as a custom logo labelled
		// with site.
		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), logoid);
		
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK " + ShareSDK.getSDKVersionName();
			}
		};
		oks.setCustomerLogo(enableLogo, site, listener);
		oks.setShareContentCustomizeCallback(new ShareCallBack());

		oks.show(context);

	}

	/** 初始化分享图片到固定目录 **/
	private void initImagePath() {
		// Any error here, such as a missing resource or a failed write, is caught and printed, so
		// showShare still goes on with paths that may point to no file.
		try {
			// External storage is used when it is mounted, otherwise the app's private files
			// directory; either way the path ends in /ftdiinput.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				GOODAPP_DIR = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ftdiinput";
			} else {
				GOODAPP_DIR = context.getFilesDir().getAbsolutePath()
						+ "/ftdiinput";
			}
			createDir(GOODAPP_DIR);
			File file2 = new File(GOODAPP_DIR, FILE_NAME);
			File file = new File(GOODAPP_DIR, FILE_SHARE_PROJECT_NAME);

			/*1拷贝share.jpg图片*/
			if (!file2.exists()) {
				file2.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), logoid);
				FileOutputStream fos = new FileOutputStream(file2);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			/*2拷贝share_project.png图片*/
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), logoid);
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect here.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void createDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates any missing parent directories.
			file.mkdirs();
		}
	}

	/**
	 * 分享的逻辑处理，按平台设置分享内容
	 */
	public class ShareCallBack implements ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams params) {
			String platform_Name = platform.getName();
			// Platform names must match exactly; any platform not listed falls through to the
			// plain-text branch at the end.
			if ("WechatMoments".equals(platform_Name)) {
				params.setImagePath(GOODAPP_DIR + "/" + FILE_NAME);
				// 微信朋友圈
				params.setTitle(title);
				// 微信朋友圈的连接
				params.setUrl(url);
				// 设置文本
				params.setText(url);
			} else if ("SinaWeibo".equals(platform_Name)) {
				// 新浪微博
				params.setTitle(title);
				// 正文，连接写在后面
				params.setText(title + url);
				params.setUrl(url);
			} else if ("Wechat".equals(platform_Name)) {
				// 微信
				params.setTitle(title);
				params.setUrl(url);
				// 微信消息里面的图标
				params.setImagePath(GOODAPP_DIR + "/" + FILE_NAME);
				params.setText(url);
			} else if ("QQ".equals(platform_Name)) {
				// QQ and QZone take the link through titleUrl and site, and they get the local
				// image path through setImageUrl.
				params.setTitle(title);
				// 要分享的图片的本地路径
				params.setImageUrl(GOODAPP_DIR + "/" + FILE_NAME);
				params.setText(url);
				// 分享连接
				params.setTitleUrl(url);
				params.setSite(url);
			} else if ("QZone".equals(platform_Name)) {
				// 空间
				params.setTitle(title);
				params.setText(url);
				params.setTitleUrl(url);
				params.setSite(url);
				params.setImageUrl(GOODAPP_DIR + "/" + FILE_NAME);
			} else {
				// Any other platform gets a text-only share with title and url joined with nothing
				// between them; for example, title "A" and url "u" give the text "Au".
				params.setAddress("");
				params.setTitle(title);
				params.setText(title + url);
				// 纯文本分享
				params.setShareType(Platform.SHARE_TEXT);
			}

		}

	}
}
