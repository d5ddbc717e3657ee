/*
 * Checks each tag kind end to end. A screen builds the WriteToTag intent, and WriteToTag writes to
 * a fake NFC tag. The written NDEF message is then handed to whatever activity the package manager
 * resolves for it, which must be AppExec. The intent AppExec starts is checked against what that
 * tag kind should do. Writes collect in the instance field written, which starts empty in every
 * test because JUnit makes a new instance per test. NFC, the device id and the login are set
 * through TestSupport before any screen is created.
 */
package com.jalvovio.ui;

import static com.jalvovio.ui.TestSupport.next;
import static com.jalvovio.ui.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.TextView;

import com.jalvovio.tag.AppExec;
import com.jalvovio.tag.WriteToTag;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each tag kind from the screen that makes it, written to a tag and read back by AppExec. */
@RunWith(RobolectricTestRunner.class)
public class TagTest {
	/**
	 * Messages passed to ndefWrite, in call order; writeAndRead reads only the first.
	 */
	private final List<NdefMessage> written = new ArrayList<NdefMessage>();

	/** The tag held to the phone: NFC-A with NDEF, keeping what is written to it. */
	private Tag tag(int maxSize, boolean writable) {
		// A dynamic proxy answers as the tag service, so no real NFC stack is needed.
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
				new Class<?>[] { INfcTag.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "ndefWrite":
						// args[1] is taken as the message, and the other arguments are ignored.
						written.add((NdefMessage) args[1]);
						return 0;
					case "isNdef":
					case "isPresent":
					case "isTagUpToDate":
						return true;
					default:
						Class<?> type = method.getReturnType();
						// Any other call gets the zero value of its return type, or null for
						// object types.
						return type == int.class ? 0 : type == boolean.class ? false : null;
					}
				});
		Bundle nfcA = new Bundle();
		// The bundles follow the order of the tech list given to the Tag below, with the NFC-A
		// extras first.
		nfcA.putShort("sak", (short) 0);
		nfcA.putByteArray("atqa", new byte[] { 0x44, 0 });
		Bundle ndef = new Bundle();
		// maxSize is the capacity the writer sees; the refusal test uses 16, which is too small
		// for a URL message.
		ndef.putInt("ndefmaxlength", maxSize);
		ndef.putInt("ndefcardstate", writable ? 2 : 1);
		ndef.putInt("ndeftype", 2);
		Tag tag = new Tag(new byte[] { 4, 1, 2, 3 }, new int[] { 1, 6 }, new Bundle[] { nfcA, ndef }, 1, 0L, service);
		// Marks the tag as connected through the same tech id as the NDEF bundle.
		tag.setConnectedTechnology(6);
		return tag;
	}

	/** Opens WriteToTag with the screen's intent and holds the tag to the phone. */
	private WriteToTag write(Intent toWriter, Tag tag) {
		assertEquals(WriteToTag.class.getName(), toWriter.getComponent().getClassName());
		ActivityController<WriteToTag> writer = Robolectric.buildActivity(WriteToTag.class, toWriter).setup();
		// The tag arrives as a new intent after setup, the way a tag reaches an activity that is
		// already in front.
		writer.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		return writer.get();
	}

	/** Writes, then reads the tag as Android would, and returns what AppExec starts. */
	private Intent writeAndRead(Intent toWriter) {
		WriteToTag writer = write(toWriter, tag(1024, true));
		// The success text and finishing are both required before the message is read.
		assertEquals(writer.getString(R.string.writetotag_successful), result(writer));
		assertTrue(writer.isFinishing());
		byte[] payload = written.get(0).getRecords()[0].getPayload();
		// The first two payload bytes are read as one big-endian number. Masking with 0xFF stops a
		// byte such as 0xBB, which Java holds as -69, from filling the high bits with ones.
		assertEquals(0x1DBB, ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF));
		// MID: the sum of the characters of the version name "1.0.0"
		assertEquals(237, ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF));
		// The record type is the MIME type that routes the message, so resolving it tests the
		// app's NDEF filter.
		String mime = new String(written.get(0).getRecords()[0].getType(), StandardCharsets.US_ASCII);
		Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(mime)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { written.get(0) });
		String reader = writer.getPackageManager().resolveActivity(discovered, 0).activityInfo.name;
		assertEquals(AppExec.class.getName(), reader);
		// Only create is run, because AppExec is expected to finish right there after starting its
		// target.
		AppExec exec = Robolectric.buildActivity(AppExec.class, discovered).create().get();
		assertTrue(exec.isFinishing());
		// This is null when AppExec started nothing, which the removed-app test relies on.
		return shadowOf(exec).getNextStartedActivity();
	}

	private static String result(Activity writer) {
		return ((TextView) writer.findViewById(R.id.write_tag_result)).getText().toString();
	}

	@Test
	public void phoneNumberTagCallsTheNumber() {
		TestSupport.nfc(true);
		PhoneContacts.install();
		TelActivity tel = Robolectric.setupActivity(TelActivity.class);
		type(tel, R.id.tel_telnumber, "13800138000");
		tel.findViewById(R.id.tel_telnext).performClick();
		Intent call = writeAndRead(next(tel));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800138000"), call.getData());
	}

	@Test
	public void webAddressTagOpensTheAddress() {
		TestSupport.nfc(true);
		UrlMainActivity url = Robolectric.setupActivity(UrlMainActivity.class);
		type(url, R.id.url_website, "http://www.example.com/nfc");
		// This button sends the typed address to the writer, unlike url_addtag, which saves it to
		// the list.
		url.findViewById(R.id.url_addlabel).performClick();
		Intent view = writeAndRead(next(url));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.example.com/nfc"), view.getData());
	}

	@Test
	public void appTagLaunchesTheApp() {
		TestSupport.nfc(true);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		installApp(pm, "com.example.notes", "Notes");
		// Mimics the intent the app list sends back, carrying the package and label extras.
		Intent fromList = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
				.putExtra("packname", "com.example.notes").putExtra("name", "Notes");
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, fromList).setup().get();
		apply.findViewById(R.id.apply_applynext).performClick();
		Intent launch = writeAndRead(next(apply));
		// installApp's launcher activity is pkg.Main, so that is the component the tag must
		// launch.
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), launch.getComponent());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** An app installed on the phone with a launcher activity. */
	static void installApp(PackageManager pm, String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// ApplicationInfo uses nonLocalizedLabel as the app's label when it is set.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The activity and its MAIN/LAUNCHER filter make the app appear in launcher queries.
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
	}

	private Intent efficiencyTag(String deviceIdHex) {
		TestSupport.nfc(true);
		// Logs in as user 7 with the given device id. The screen then joins the user, device,
		// activity name and 1800000 with colons, e.g. 7:a1000012345678:读书:1800000.
		TestSupport.logIn(7, deviceIdHex);
		EfficMainActivity effic = Robolectric.setupActivity(EfficMainActivity.class);
		type(effic, R.id.effic_Activityname, "读书");
		effic.findViewById(R.id.effic_writein).performClick();
		Intent toWriter = next(effic);
		assertEquals(7 + ":" + deviceIdHex + ":读书:1800000", toWriter.getStringExtra("efficontent"));
		return toWriter;
	}

	private Intent efficiencyTag() {
		// Long.toHexString gives the lowercase hex of the decimal DEVICE_ID, which is the form a
		// login stores for that phone.
		return efficiencyTag(Long.toHexString(Long.parseLong(TestSupport.DEVICE_ID)));
	}

	@Test
	public void efficiencyTagOpensTheTimer() {
		TestSupport.setDeviceId(TestSupport.DEVICE_ID);
		Intent timer = writeAndRead(efficiencyTag());
		assertEquals(DialogActivity.class.getName(), timer.getComponent().getClassName());
		assertEquals(7, timer.getIntExtra("userId", -1));
		assertEquals("读书", timer.getStringExtra("activity"));
		assertEquals("1800000", timer.getStringExtra("time"));
	}

	/** A phone whose device id is a hex MEID, as logging in stores it. */
	@Test
	public void efficiencyTagOnAPhoneWithAHexDeviceId() {
		// The phone reports its id in upper case while the stored login holds it in lower case;
		// the test expects the reader to treat them as the same.
		TestSupport.setDeviceId("A1000012345678");
		Intent timer = writeAndRead(efficiencyTag("a1000012345678"));
		assertEquals(DialogActivity.class.getName(), timer.getComponent().getClassName());
	}

	@Test
	public void appTagOfAnAppNoLongerInstalledStartsNothing() {
		TestSupport.nfc(true);
		Intent toWriter = new Intent(RuntimeEnvironment.getApplication(), WriteToTag.class)
				.putExtra("PID", 1020).putExtra("gamecontent", "com.example.removed");
		// The package was never installed, so AppExec must start nothing and still finish.
		assertNull(writeAndRead(toWriter));
	}

	@Test
	public void efficiencyTagFromAnotherDeviceAsksForLogin() {
		// The phone id differs from the one the login stored, so the reader must send the user to
		// log in and toast the mismatch.
		TestSupport.setDeviceId("358240059999999");
		Intent login = writeAndRead(efficiencyTag());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.appexc_device_nomatch),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readOnlyAndTooSmallTagsAreRefused() {
		TestSupport.nfc(true);
		Intent toWriter = new Intent(RuntimeEnvironment.getApplication(), WriteToTag.class)
				.putExtra("PID", 1010).putExtra("urlcontent", "http://www.example.com/");
		// Both writers get the same intent and only the tag differs; neither write may reach the
		// tag.
		WriteToTag readOnly = write(toWriter, tag(1024, false));
		assertEquals(readOnly.getString(R.string.writetotag_readonly), result(readOnly));
		WriteToTag small = write(toWriter, tag(16, true));
		assertEquals(small.getString(R.string.writetotag_oversize), result(small));
		assertTrue(written.isEmpty());
		// A refused write leaves the writer open.
		assertFalse(small.isFinishing());
	}

	@Test
	public void writerWithoutItsDataSaysSo() {
		TestSupport.nfc(true);
		// PID 1000 is given without its telnumber extra.
		Intent noNumber = new Intent(RuntimeEnvironment.getApplication(), WriteToTag.class).putExtra("PID", 1000);
		WriteToTag writer = write(noNumber, tag(1024, true));
		assertEquals(writer.getString(R.string.writetotag_no_data), result(writer));
		assertTrue(written.isEmpty());
	}

	@Test
	public void writerWithoutNfc() {
		// There is no nfc() call, so the phone has no NFC feature.
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WriteToTag.class, new Intent(app, WriteToTag.class).putExtra("PID", 1000)).setup();
		assertEquals(app.getString(R.string.no_nfc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writerWithNfcOffOffersItsSettings() {
		Context app = RuntimeEnvironment.getApplication();
		Intent toWriter = new Intent(app, WriteToTag.class).putExtra("PID", 1000).putExtra("telnumber", "10086");
		// NFC is switched off after the intent is made but before the writer is built, since the
		// writer shows its dialog while starting.
		TestSupport.nfc(false);
		WriteToTag writer = Robolectric.buildActivity(WriteToTag.class, toWriter).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.open_nfc), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are delivered on the main looper, so it is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_NFC_SETTINGS, next(writer).getAction());
	}
}
