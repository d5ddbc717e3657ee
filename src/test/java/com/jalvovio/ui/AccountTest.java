/*
 * Drives RegisterActivity and LoginActivity in Robolectric by typing into their fields and
 * clicking their buttons. Each test gets a WebApiServer started in setUp over the "target"
 * directory and stopped in tearDown. Replies arrive asynchronously, so waitFor polls until a
 * toast, a status text or a stored preference shows the outcome. Offline and malformed-reply cases
 * swap the network or the server, and UserManager is also called directly.
 */
package com.jalvovio.ui;

import static com.jalvovio.ui.TestSupport.text;
import static com.jalvovio.ui.TestSupport.type;
import static com.jalvovio.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalvovio.bean.UserManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** Register and log in through the screens against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private WebApiServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, so the first user registered in a test gets id 1, as asserted
		// below.
		server = TestSupport.startServer(new File("target"));
		// The device id must be set before any screen starts, because login stores it.
		TestSupport.setDeviceId(TestSupport.DEVICE_ID);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A new screen per call. The click runs the field checks first and sends a request only if
	 * they pass.
	 */
	private RegisterActivity register(String name, String pass1, String pass2, String mail) {
		RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
		type(screen, R.id.sign_username, name);
		type(screen, R.id.sign_userPwd1, pass1);
		type(screen, R.id.sign_userPwd2, pass2);
		type(screen, R.id.sign_userEmail, mail);
		screen.findViewById(R.id.btnSigin).performClick();
		return screen;
	}

	private LoginActivity login(String name, String pass) {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		type(screen, R.id.login_username, name);
		type(screen, R.id.login_pwd, pass);
		screen.findViewById(R.id.login_login).performClick();
		return screen;
	}

	@Test
	public void registerThenTheSameNameAgain() throws Exception {
		register("alice", "secret1", "secret1", "alice@mail.example");
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

		RegisterActivity again = register("alice", "secret2", "secret2", "alice2@mail.example");
		// A duplicate name shows the failure string in textInfo rather than a toast.
		waitFor(() -> text(again, R.id.textInfo).equals(again.getString(R.string.sign_sign_failed)));
	}

	@Test
	public void logInStoresTheUserAndUnlocksTheEfficiencyCard() throws Exception {
		register("alice", "secret1", "secret1", "alice@mail.example");
		// Any toast means registration finished, whatever the outcome.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		LoginActivity screen = login("alice", "secret1");
		SharedPreferences pref = screen.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0);
		// -1 means no id is stored yet. Polling ends once the login reply has been saved.
		waitFor(() -> pref.getInt(LoginActivity.PREF_ID, -1) != -1);

		assertEquals(1, pref.getInt(LoginActivity.PREF_ID, -1));
		assertEquals("alice", pref.getString(LoginActivity.PREF_USER, null));
		assertEquals("secret1", pref.getString(LoginActivity.PREF_PWD, null));
		// The decimal device id is stored as lowercase hex: "255" would become "ff".
		assertEquals(Long.toHexString(Long.parseLong(TestSupport.DEVICE_ID)),
				pref.getString(LoginActivity.PREF_DEVICEID, null));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The efficiency card is clickable only because a logged-in user is stored.
		assertTrue(main.findViewById(R.id.main_efficiency_card).isClickable());
	}

	@Test
	public void wrongPasswordAndNoNetworkFail() throws Exception {
		register("alice", "secret1", "secret1", "alice@mail.example");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		LoginActivity wrong = login("alice", "secret9");
		waitFor(() -> text(wrong, R.id.login_textInfo).equals(wrong.getString(R.string.login_failed)));

		ConnectivityManager cm = (ConnectivityManager) wrong.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login fails before any request, so idling the main looper is
		// enough, without waitFor.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity offline = login("alice", "secret1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(offline.getString(R.string.login_no_network), text(offline, R.id.login_textInfo));
	}

	@Test
	public void logInOnAPhoneWithoutADecimalDeviceId() throws Exception {
		register("alice", "secret1", "secret1", "alice@mail.example");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Each pair is the phone's id and the value then stored. A missing id stores an empty
		// string, and an id that is not decimal is stored lowercased, not converted.
		for (String[] c : new String[][] { { null, "" }, { "A1000012345678", "a1000012345678" } }) {
			TestSupport.setDeviceId(c[0]);
			LoginActivity screen = login("alice", "secret1");
			// A successful login finishes the screen, which marks the moment the preferences are
			// written.
			waitFor(screen::isFinishing);
			assertEquals(c[1], screen.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0)
					.getString(LoginActivity.PREF_DEVICEID, null));
		}
	}

	/** Whatever the server answers, the progress dialog closes and the outcome shows. */
	@Test
	public void answersThatAreNotAJsonObjectEndTheWait() throws Exception {
		// A 503 with a plain-text body must still close the progress dialog and show the failure
		// message.
		HttpServer plain = TestSupport.answering(503, "Service Unavailable".getBytes(StandardCharsets.UTF_8));
		RegisterActivity failed = register("alice", "secret1", "secret1", "alice@mail.example");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(failed.getString(R.string.sign_sign_failed), text(failed, R.id.textInfo));
		plain.stop(0);

		// A 200 with a JSON array counts as a registration success, but the same body makes login
		// fail. In both cases the dialog closes.
		plain = TestSupport.answering(200, "[]".getBytes(StandardCharsets.UTF_8));
		register("alice", "secret1", "secret1", "alice@mail.example");
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		LoginActivity login = login("alice", "secret1");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(login.getString(R.string.login_failed), text(login, R.id.login_textInfo));
		plain.stop(0);
	}

	@Test
	public void fieldChecksOfBothScreens() {
		// Each row holds the name, the password and the string resource name expected in the
		// status text. "bob" is too short at three characters and "12345" at five.
		String[][] loginCases = { { "", "secret1", "login_username_empty" },
				{ "bob", "secret1", "login_username_length" }, { "alice", "", "login_userpwd_empty" },
				{ "alice", "12345", "login_userpwd_length" } };
		for (String[] c : loginCases) {
			LoginActivity screen = login(c[0], c[1]);
			assertEquals(c[2], string(screen, c[2]), text(screen, R.id.login_textInfo));
		}
		// Register rows add the second password and the e-mail. A mismatch and an address without
		// a dot in the domain each give their own message.
		String[][] registerCases = { { "", "secret1", "secret1", "a@mail.example", "login_username_empty" },
				{ "bob", "secret1", "secret1", "a@mail.example", "login_username_length" },
				{ "alice", "12345", "12345", "a@mail.example", "login_userpwd_length" },
				{ "alice", "secret1", "secret2", "a@mail.example", "sign_userpwdnotsame" },
				{ "alice", "secret1", "secret1", "a@mail", "sign_useremailerror" } };
		for (String[] c : registerCases) {
			RegisterActivity screen = register(c[0], c[1], c[2], c[3]);
			assertEquals(c[4], string(screen, c[4]), text(screen, R.id.textInfo));
		}
		// No toast means none of these cases reached the server.
		assertNull(ShadowToast.getLatestToast());
	}

	private static String string(Context context, String name) {
		// Resolves a resource by name. An unknown name yields id 0, and getString then throws.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	@Test
	public void userManagerRegistersAndLogsIn() throws Exception {
		// A second server on fixed port 8082 beside the per-test one, stopped in finally so a
		// failed assertion cannot leave the port taken.
		WebApiServer fixed = new WebApiServer(8082, new File("target"));
		try {
			// register returns true on success. login returns the reply text with user.name and
			// user.uid, or null for a wrong password.
			assertTrue(new UserManager("carol", "secret3", "carol@mail.example").register());
			JSONObject answer = new JSONObject(new UserManager("carol", "secret3").login());
			assertEquals("carol", answer.getJSONObject("user").getString("name"));
			assertNotNull(answer.getJSONObject("user").getString("uid"));
			assertNull(new UserManager("carol", "wrong").login());
			// A non-ASCII name and password must round-trip through register and login.
			assertTrue(new UserManager("王小明", "密码secret", "wang@mail.example").register());
			assertNotNull(new UserManager("王小明", "密码secret").login());
		} finally {
			fixed.stop();
		}
	}
}
