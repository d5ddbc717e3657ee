/*
 * Drives the home screen through Robolectric. Each test first sets the NFC state and login it
 * needs through TestSupport, because the screen reads them while it starts. The tests then tap
 * cards, the back key or rows of the "more" popup, and check the toasts, dialogs, started intents
 * and login preferences that follow. Robolectric gives each test a fresh application, so NFC
 * state, preferences and toasts never carry over from one test to the next.
 */
package com.jalvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The four home cards in on-screen order; the label and screen arrays in the tests below pair
	 * with them by index.
	 */
	private static final int[] CARDS = { R.id.main_telephone_card, R.id.main_apply_card,
			R.id.main_internet_card, R.id.main_efficiency_card };

	@Test
	public void startShowsTheFourCards() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Each label is read from the card's second child (index 1), so a card layout must keep
		// its text view in that slot.
		String[] labels = { "电话", "应用", "网址", "效率" };
		for (int i = 0; i < CARDS.length; i++) {
			ViewGroup card = (ViewGroup) main.findViewById(CARDS[i]);
			assertTrue(card.isShown());
			assertEquals(labels[i], ((TextView) card.getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void withoutNfcTheCardsCannotBeTapped() {
		// There is no nfc() call here, so the phone lacks the NFC feature; the screen only toasts
		// and leaves every card unclickable.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(main.getString(R.string.no_nfc), ShadowToast.getTextOfLatestToast());
		for (int card : CARDS) {
			assertFalse(main.findViewById(card).isClickable());
		}
	}

	@Test
	public void withNfcOffTheDialogOpensItsSettings() {
		TestSupport.nfc(false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a message on the main looper, so the looper
		// is idled before the started intent is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void eachCardOpensItsScreenAndEfficiencyIsLockedUntilLogin() {
		TestSupport.nfc(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ImageView lock = (ImageView) main.findViewById(R.id.loin_xiaolv);
		assertEquals(R.drawable.xiaolvka_n, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// performClick runs the click listener whatever the clickable flag says, so the loop below
		// still reaches the locked efficiency card and expects its screen.
		assertFalse(main.findViewById(R.id.main_efficiency_card).isClickable());

		Class<?>[] screens = { TelActivity.class, ApplyActivity.class, UrlMainActivity.class, EfficMainActivity.class };
		for (int i = 0; i < CARDS.length; i++) {
			main.findViewById(CARDS[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The stored login is read only by a newly created screen, so a second activity is set up
		// after it.
		TestSupport.logIn(3, "abc");
		main = Robolectric.setupActivity(MainActivity.class);
		lock = (ImageView) main.findViewById(R.id.loin_xiaolv);
		assertEquals(R.drawable.xiaolvka_y, shadowOf(lock.getDrawable()).getCreatedFromResId());
		assertTrue(main.findViewById(R.id.main_efficiency_card).isClickable());
	}

	@Test
	public void backTwiceExitsAndForgetsTheLogin() {
		TestSupport.logIn(3, "abc");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exitBy2Click), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press follows the first straight away: the first press only toasts, and the
		// second finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		SharedPreferences pref = main.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0);
		// getInt is given a default of 0, so -1 shows that logging out wrote the id rather than
		// leaving it absent.
		assertEquals(-1, pref.getInt(LoginActivity.PREF_ID, 0));
		assertFalse(pref.contains(LoginActivity.PREF_USER));
	}

	/** Opens the "more" menu and taps one of its rows. */
	private static void more(MainActivity main, int row) {
		main.findViewById(R.id.logo_title_about).performClick();
		// The popup is looked up through the application shadow, which records the latest popup
		// shown.
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(row).performClick();
		// Tapping a row must also dismiss the popup.
		assertFalse(menu.isShowing());
	}

	@Test
	public void moreMenuOpensHelpAboutNfcSettingsAndLogin() {
		TestSupport.nfc(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int[] rows = { R.id.more_help, R.id.more_aboutme, R.id.more_login };
		Class<?>[] screens = { HelpActivity.class, AboutMyActivity.class, LoginActivity.class };
		int[] titles = { R.string.help_title, R.string.about_title, R.string.login_login };
		for (int i = 0; i < rows.length; i++) {
			more(main, rows[i]);
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			// Each opened screen is built from the very intent the menu sent. It is then checked
			// for its title bar text, and its back button must finish it.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), open).setup().get();
			assertEquals(main.getString(titles[i]), TestSupport.text(screen, R.id.tv_merge_title_content));
			screen.findViewById(R.id.btn_merge_title_back).performClick();
			assertTrue(screen.isFinishing());
		}
		// The availability row is checked separately because it leads to the system NFC settings,
		// which are named by an action and not by a class.
		more(main, R.id.more_availability);
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void logOutForgetsTheLoginAndClosesEveryScreen() {
		TestSupport.nfc(true);
		TestSupport.logIn(3, "abc");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Two more screens are opened so the test can see that logging out also closes activities
		// other than the one tapped.
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		more(main, R.id.more_cancel);
		for (Activity screen : new Activity[] { main, help, login }) {
			assertTrue(screen.isFinishing());
		}
		assertEquals(-1, main.getSharedPreferences(LoginActivity.PREF_LOGIN_NAME, 0).getInt(LoginActivity.PREF_ID, 0));
	}
}
