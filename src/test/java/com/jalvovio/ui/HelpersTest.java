/*
 * Calls the app's helper classes directly in Robolectric: the signed-update download with
 * DownloadAsyncTask, HttpUtil's GET, the share intents, the preference store, JSON parsing, the
 * loading and confirm dialogs, the check popup and StringUtil's conversions and checks. download
 * sets up the servers and signatures each time, and the other tests are self-contained.
 */
package com.jalvovio.ui;

import static com.jalvovio.ui.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jalvovio.api.PreferenceHelper;
import cn.jalvovio.api.ShareSDKHelper;
import cn.jalvovio.utils.StringUtil;
import cn.jalvovio.vo.UserInfo;

import com.jalvovio.bean.MyApplication;
import com.jalvovio.tools.CheckPopWindow;
import com.jalvovio.tools.DownloadAsyncTask;
import com.jalvovio.tools.HttpUtil;
import com.jalvovio.tools.JsonData;
import com.jalvovio.tools.UIUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webapi.WebApiServer;

/** The public helpers that nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Downloads the release with DownloadAsyncTask from the stand-in, or from a server that gives no length. */
	private File download(Signature signature, boolean withLength) throws Exception {
		// A new directory per call, so repeated downloads never share a file.
		File releases = new File("target/releases-" + System.nanoTime());
		releases.mkdirs();
		// A 200000-byte release served under files/ by WebApiServer. The second server sends the
		// same number of bytes with no length.
		Files.write(new File(releases, "com.jalvovio.ui-1.1.0.apk").toPath(), new byte[200000]);
		WebApiServer server = TestSupport.startServer(releases);
		HttpServer noLength = TestSupport.answering(200, new byte[200000]);
		int port = withLength ? server.getPort() : noLength.getAddress().getPort();
		PackageManager pm = app.getPackageManager();
		// The installed app is given signature 0a0b. The archive at the download path gets the
		// signature under test.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		File apk = new File(MyApplication.getInstance().getDir("updata", 0), "Exlnfc.apk");
		PackageInfo archive = new PackageInfo();
		archive.signatures = new Signature[] { signature };
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
		try {
			new DownloadAsyncTask(app, "http://127.0.0.1:" + port + "/files/com.jalvovio.ui-1.1.0.apk", "1.1.0").execute();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification appears as soon as execute is called, before any bytes arrive.
			Notification shown = shadowOf(nm).getNotification(DownloadAsyncTask.NOTIFICATION_ID);
			assertEquals("正在下载", shown.tickerText.toString());
			// The notification is removed when the task ends, so its absence marks the end of the
			// download.
			waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());
			// Inflating the last RemoteViews reads the final progress text. It shows the install
			// string on a signature match and "100%" otherwise.
			View progress = shown.contentView.apply(app, new FrameLayout(app));
			assertEquals(signature.equals(new Signature("0a0b")) ? app.getString(R.string.updata_finish_install) : "100%",
					((TextView) progress.findViewById(R.id.progress_text)).getText().toString());
			return apk;
		} finally {
			server.stop();
			noLength.stop(0);
		}
	}

	@Test
	public void downloadOpensTheInstallerOnlyForTheSameSignature() throws Exception {
		File other = download(new Signature("0c0d"), true);
		// A different signature deletes the file and starts no installer.
		assertFalse(other.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With or without a content length the file arrives whole, and the installer opens it with
		// the package-archive MIME type.
		for (boolean withLength : new boolean[] { true, false }) {
			File same = download(new Signature("0a0b"), withLength);
			assertEquals(200000, same.length());
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(same.getPath(), install.getData().getPath());
			assertEquals("application/vnd.android.package-archive", install.getType());
		}
	}

	@Test
	public void getAnswersTheBodyEmptyOrNull() throws Exception {
		WebApiServer server = TestSupport.startServer(new File("target"));
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		List<NameValuePair> query = Collections.<NameValuePair>singletonList(new BasicNameValuePair("package", "none"));
		// An answered query returns its body, a missing file returns an empty string, and a
		// stopped server returns null instead of throwing.
		assertEquals("{}", HttpUtil.doHttpClientByGet(base + "update/query", query));
		assertEquals("", HttpUtil.doHttpClientByGet(base + "files/missing.apk", query));
		server.stop();
		assertNull(HttpUtil.doHttpClientByGet(base + "update/query", query));
	}

	private Intent share(String platform) {
		Activity activity = Robolectric.setupActivity(HelpActivity.class);
		new ShareSDKHelper(activity, "NFC标签", "http://www.example.com/app", "示例", "http://www.example.com",
				R.drawable.logo).showShare(true, platform, false);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// showShare starts a chooser. The intent actually shared is inside EXTRA_INTENT.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareSetsEachPlatformsText() {
		// QQ gets only the URL, while Email gets the title followed directly by the URL.
		assertEquals("http://www.example.com/app", share("QQ").getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("NFC标签http://www.example.com/app", share("Email").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void preferencesKeepTheUserFirstUseAndKeepLogin() {
		PreferenceHelper helper = new PreferenceHelper(app);
		UserInfo user = new UserInfo();
		user.username = "alice";
		user.uid = "5";
		user.deviceID = "146a3c5b0e9e";
		helper.saveUserSetting(user);
		UserInfo loaded = new PreferenceHelper(app).loadUserSetting();
		assertEquals("alice", loaded.username);
		assertEquals("5", loaded.uid);
		assertEquals("146a3c5b0e9e", loaded.deviceID);
		// A field that was never set loads as an empty string, not null.
		assertEquals("", loaded.email);

		// On fresh preferences first use is true until cleanFirstUse, and keep-login defaults to
		// true.
		assertTrue(helper.isFirstUse());
		helper.cleanFirstUse();
		assertFalse(helper.isFirstUse());
		assertTrue(helper.isKeepLogin());
		helper.setKeepLogin(false);
		assertFalse(helper.isKeepLogin());
	}

	@Test
	public void jsonDataParsesOnlyValidJson() {
		// A JSON object gives a result. Empty text, truncated JSON and an array all give null.
		assertNotNull(JsonData.jsonUserInfo("{\"version\":\"1.1.0\",\"url\":\"http://x/a.apk\"}"));
		assertNull(JsonData.jsonUserInfo(""));
		assertNull(JsonData.jsonUserInfo("{\"version\":"));
		assertNull(JsonData.jsonUserInfo("[1,2]"));
	}

	@Test
	public void loadingDialogShowsItsMessage() {
		Activity activity = Robolectric.setupActivity(HelpActivity.class);
		UIUtils.dialogLoad(activity, "正在加载");
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = (TextView) dialog.findViewById(R.id.dialog02Tv);
		assertEquals("正在加载", message.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		// closeDialog dismisses the last dialog that dialogLoad showed.
		UIUtils.closeDialog();
		assertFalse(dialog.isShowing());

		UIUtils.dialogLoad(activity, "");
		// An empty message hides the text view entirely (GONE), not just blanks it.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog02Tv).getVisibility());

		boolean[] confirmed = { false };
		AlertDialog confirm = (AlertDialog) UIUtils.showConfirmDialog(activity, "删除", "确定删除？", (d, which) -> confirmed[0] = true);
		// The confirm dialog cannot be cancelled with Back, and the listener runs only after the
		// main looper idles.
		assertFalse(shadowOf(confirm).isCancelable());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
	}

	@Test
	public void checkPopupShowsAtTheBottomAndBackClosesIt() {
		CheckPopWindow check = new CheckPopWindow(Robolectric.setupActivity(HelpActivity.class));
		// The popup shows itself from the constructor.
		assertTrue(check.isShowing());
		View window = check.getContentView().getRootView();
		// Idling lets the popup window attach before the back key is sent. Both down and up are
		// needed to close it.
		shadowOf(Looper.getMainLooper()).idle();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(check.isShowing());
	}

	@Test
	public void stringUtilConvertsBothWaysAndChecks() throws Exception {
		assertEquals("1601", StringUtil.ChineseToCode("啊", "GBK"));
		assertEquals("啊", StringUtil.CodeToChinese("1601", "GBK"));
		// ChineseToCode and CodeToChinese are inverses for GBK, as the four-character round trip
		// shows.
		assertEquals("标签读写", StringUtil.CodeToChinese(StringUtil.ChineseToCode("标签读写", "GBK"), "GBK"));
		// string2Hex writes two uppercase digits plus a space per byte. hex2String accepts a "0x"
		// prefix and spaces.
		assertEquals("4E 46 43 ", StringUtil.string2Hex("NFC", null));
		assertEquals("NFC", StringUtil.hex2String("0x4E 46 43", null));
		// hexStringToBytes takes lowercase digits. bytes2HexString writes uppercase with no
		// separators, and empty input gives null.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, StringUtil.hexStringToBytes("0aff"));
		assertEquals("0AFF", StringUtil.bytes2HexString(new byte[] { 0x0A, (byte) 0xFF }));
		assertNull(StringUtil.hexStringToBytes(""));
		assertNull(StringUtil.string2Hex("", null));

		assertTrue(StringUtil.isDecimals("3.14") && StringUtil.isDecimals("42"));
		// isDecimals allows at most one dot and only digits. isInteger rejects any letter. Both
		// reject null.
		assertFalse(StringUtil.isDecimals("3.1.4") || StringUtil.isDecimals("a.1") || StringUtil.isDecimals(null));
		assertTrue(StringUtil.isInteger("2026"));
		assertFalse(StringUtil.isInteger("20a6") || StringUtil.isInteger(null));
		assertTrue(StringUtil.isChinese("标签"));
		// isChinese and isEn need every character in their range, so mixed text fails.
		assertFalse(StringUtil.isChinese("NFC标签"));
		assertTrue(StringUtil.isEn("nfc"));
		assertFalse(StringUtil.isEn("nfc1"));
	}
}
