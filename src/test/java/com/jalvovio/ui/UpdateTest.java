/*
 * Checks the app's update check against a web API server on this machine. setUp gives each test a
 * fresh releases folder and server, then starts MainActivity. Each test writes fake APKs into the
 * folder with release before calling checkForUpdate, because the server lists the folder when it
 * is queried. Results are awaited with waitFor where they come only after the server answers, and
 * tearDown stops the server.
 */
package com.jalvovio.ui;

import static com.jalvovio.ui.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** "Check for update" in the more menu, against the releases the web API stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The nanoTime suffix gives each test instance its own folder, so one test's releases never
	 * show up in another test's query.
	 */
	private final File releases = new File("target/releases-" + System.nanoTime());
	private WebApiServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		releases.mkdirs();
		server = TestSupport.startServer(releases);
		// The newer-version test expects the APK to be saved in the external storage directory, so
		// storage is reported as mounted before the activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.nfc(true);
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The bytes come from a Random seeded with size, so the same size always gives the same
	 * content; the name matches the package-version.apk form the server looks for, and the
	 * returned array is compared with what is downloaded.
	 */
	private byte[] release(String version, int size) throws Exception {
		byte[] apk = new byte[size];
		new java.util.Random(size).nextBytes(apk);
		Files.write(new File(releases, "com.jalvovio.ui-" + version + ".apk").toPath(), apk);
		return apk;
	}

	/**
	 * Opens the popup from the about logo and clicks its update item; this relies on that popup
	 * being the latest one shown.
	 */
	private void checkForUpdate() {
		main.findViewById(R.id.logo_title_about).performClick();
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.more_update).performClick();
	}

	/**
	 * Idling the main looper runs whatever the click posted before the caller asserts.
	 */
	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sameVersionOrNoNetworkSaysSo() throws Exception {
		// With 1.2.0 installed, the newest release is 1.2.0, since 0.9.0 compares lower part by
		// part, so the app must report it is up to date.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.2.0";
		release("0.9.0", 10);
		release("1.2.0", 10);
		checkForUpdate();
		waitFor(() -> "您的版本已是最新版，无需更新！".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the toast is checked at once, without waitFor.
		shadowOf(cm).setActiveNetworkInfo(null);
		checkForUpdate();
		assertEquals("无法连接到网络，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
		// The 300000-byte size reappears in the offer text, which the server builds from the file
		// length; 1.2.0 is offered over 1.0.0 whatever order they are written in.
		byte[] apk = release("1.2.0", 300000);
		release("1.0.0", 10);
		checkForUpdate();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.2.0, 300000 bytes", shadowOf(offer).getMessage().toString());
		tap(offer, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data path is the saved file: it must lie directly in the external
		// storage directory and hold the same bytes.
		File saved = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void cancellingTheDownloadStopsIt() throws Exception {
		// At 20000000 bytes the download is still running when the cancel is tapped.
		release("1.2.0", 20000000);
		checkForUpdate();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Only the tap itself: the download's progress keeps the main looper busy till its end.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs just the task the click posted, which shows the progress dialog.
		shadowOf(Looper.getMainLooper()).runOneTask();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		tap(progress, AlertDialog.BUTTON_POSITIVE);
		assertEquals("取消下载", ShadowToast.getTextOfLatestToast());
		// Waiting and then idling lets anything the download thread posted run, so the absence of
		// an installer and the unchanged toast show that it stopped.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("取消下载", ShadowToast.getTextOfLatestToast());
	}
}
