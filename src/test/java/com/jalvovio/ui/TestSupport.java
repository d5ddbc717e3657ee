/*
 * Puts the Robolectric phone and the network into the states the tests need: the NFC feature and
 * switch, the telephony device id, a stored login, and an HTTP server whose address goes into the
 * jalvovio.api.url system property. The rest are small view and intent helpers shared by the
 * screen tests. Setup calls must come before the activity under test is created, because the
 * screens read this state while starting.
 */
package com.jalvovio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import webapi.WebApiServer;

/** What the tests set up as a phone and the network would have it. */
public class TestSupport {
	/**
	 * Decimal digits, so Long.parseLong can turn the id into the hex form a login stores.
	 */
	public static final String DEVICE_ID = "358240051111110";

	/** The web API stand-in on a free port of this machine, with the app pointed at it. */
	public static WebApiServer startServer(File releases) throws Exception {
		// Port 0 lets the server take a free port, which getPort then reports for the URL.
		WebApiServer server = new WebApiServer(0, releases);
		System.setProperty("jalvovio.api.url", "http://127.0.0.1:" + server.getPort() + "/");
		return server;
	}

	/** A server that answers everything with this status and body, sent without a length, with the app pointed at it. */
	public static HttpServer answering(int status, byte[] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", ex -> {
			// The request body is read in full before the answer is sent.
			ex.getRequestBody().readAllBytes();
			// A length of 0 makes HttpServer send the body chunked, and close ends it.
			ex.sendResponseHeaders(status, 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("jalvovio.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive on it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waits at most ten seconds. The condition is checked before each idle, so a condition
		// that already holds returns at once.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives background threads time to post their results between idles.
			Thread.sleep(10);
		}
	}

	public static void setDeviceId(String id) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/** A phone with NFC, switched on or off; call before the app first looks for the adapter. */
	public static NfcAdapter nfc(boolean enabled) {
		Context app = RuntimeEnvironment.getApplication();
		// Without this feature getDefaultAdapter returns null, and the shadow call below would
		// fail.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
		shadowOf(adapter).setEnabled(enabled);
		return adapter;
	}

	/** Stores a login as LoginActivity does. */
	public static void logIn(int uid, String deviceIdHex) {
		// commit writes at once, so the login is in place before the next activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0).edit()
				.putInt(LoginActivity.PREF_ID, uid).putString(LoginActivity.PREF_DEVICEID, deviceIdHex)
				.putString(LoginActivity.PREF_USER, "alice").commit();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The activity a screen started last, taken off its list. */
	public static Intent next(Activity screen) {
		// Returns null when nothing was started; each call consumes one intent.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The view of a pager's page, which FragmentPagerAdapter tags by pager id and position. */
	public static View page(FragmentActivity screen, int pagerId, int position) {
		// Throws NullPointerException if the pager has not yet made the fragment for that
		// position.
		return screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
