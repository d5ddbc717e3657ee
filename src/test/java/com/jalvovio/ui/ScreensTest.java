/*
 * Walks the phone, app and web address screens with Robolectric, checking what each screen puts in
 * its fields, its toasts and the intents it starts. Contacts come from PhoneContacts and apps from
 * TagTest.installApp. Each test stops at the WriteToTag intent the screen sends and checks its
 * extras, leaving the tag writing itself to TagTest.
 */
package com.jalvovio.ui;

import static com.jalvovio.ui.TestSupport.text;
import static com.jalvovio.ui.TestSupport.next;
import static com.jalvovio.ui.TestSupport.type;
import static com.jalvovio.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovio.bean.AppList;
import com.jalvovio.tag.WriteToTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone, app and web address screens, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The view a screen made in code and set as its content. */
	private static View content(Activity screen) {
		// A screen that sets a view made in code as its content has that view as the first child
		// of the content frame.
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void phoneScreenSuggestsAndPicksContacts() throws Exception {
		PhoneContacts.install();
		TelActivity tel = Robolectric.setupActivity(TelActivity.class);
		tel.findViewById(R.id.tel_telnext).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		// With no number, the next button only toasts and starts nothing, so next returns null.
		assertNull(next(tel));

		AutoCompleteTextView number = (AutoCompleteTextView) tel.findViewById(R.id.tel_telnumber);
		number.setText("138");
		// Autocomplete filtering runs off the main thread and posts its result to the main looper,
		// hence waitFor. Exactly one match is expected for the prefix 138.
		waitFor(() -> number.getAdapter().getCount() == 1);
		// A ListView holds the same adapter, so the listener, called directly at position 0, gets
		// a parent whose item is the one match.
		ListView suggestions = new ListView(tel);
		suggestions.setAdapter(number.getAdapter());
		number.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
		assertEquals("13800138000", text(tel, R.id.tel_telnumber));
		assertEquals("张三", text(tel, R.id.tel_telname));

		tel.findViewById(R.id.tel_contract).performClick();
		Intent pick = next(tel);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned data URI ends in 2, which PhoneContacts answers with its third entry.
		shadowOf(tel).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "2")));
		assertEquals("13700137000", text(tel, R.id.tel_telnumber));
		assertEquals("王五", text(tel, R.id.tel_telname));

		tel.findViewById(R.id.tel_telnext).performClick();
		Intent write = next(tel);
		assertEquals(WriteToTag.class.getName(), write.getComponent().getClassName());
		assertEquals("13700137000", write.getStringExtra("telnumber"));
		assertEquals(1000, write.getIntExtra("PID", 0));
	}

	@Test
	public void appScreenPicksAnInstalledApp() {
		TagTest.installApp(RuntimeEnvironment.getApplication().getPackageManager(), "com.example.notes", "Notes");
		TagTest.installApp(RuntimeEnvironment.getApplication().getPackageManager(), "com.example.maps", "Maps");
		ApplyActivity apply = Robolectric.setupActivity(ApplyActivity.class);
		apply.findViewById(R.id.apply_more).performClick();
		Intent more = next(apply);
		assertEquals(Uri.parse("http://" + apply.getString(R.string.surportUrl) + "/"), more.getData());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, more).setup().get();
		// The web screen must load exactly the URI it was started with.
		assertEquals(more.getDataString(), shadowOf((WebView) content(web)).getLastLoadedUrl());

		apply.findViewById(R.id.apply_apply).performClick();
		// Opening the app list also finishes the apply screen, so the chosen app comes back in a
		// new ApplyActivity started by the list.
		assertTrue(apply.isFinishing());
		AppList list = Robolectric.buildActivity(AppList.class, next(apply)).setup().get();
		ListView apps = (ListView) content(list);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < apps.getCount(); i++) {
			// The test reads each app's label from the toString of its list item.
			labels.add(apps.getItemAtPosition(i).toString());
		}
		assertTrue(labels.toString(), labels.contains("Notes") && labels.contains("Maps"));
		int maps = labels.indexOf("Maps");
		apps.performItemClick(null, maps, maps);
		Intent back = next(list);
		ApplyActivity filled = Robolectric.buildActivity(ApplyActivity.class, back).setup().get();
		assertEquals("com.example.maps", text(filled, R.id.apply_packname_content));
		assertEquals("Maps", text(filled, R.id.apply_content));
	}

	/** The list that a page of the web address screen shows. */
	private static ListView page(UrlMainActivity url, int position) {
		// The list sits inside the view of the page fragment, which is found through the pager's
		// fragment tag.
		return (ListView) TestSupport.page(url, R.id.url_viewpager, position).findViewById(R.id.url_label_listview);
	}

	@Test
	public void webAddressScreenSavesAndListsAddresses() {
		UrlMainActivity url = Robolectric.setupActivity(UrlMainActivity.class);
		url.findViewById(R.id.url_addtag).performClick();
		// The first tap is made with both fields empty.
		assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
		String[][] saved = { { "新闻", "http://news.example.com" }, { "邮箱", "http://mail.example.com" } };
		for (String[] site : saved) {
			type(url, R.id.url_websitename, site[0]);
			type(url, R.id.url_website, site[1]);
			// Toasts are cleared before each tap, so a success toast left over from the previous
			// site cannot satisfy the check.
			ShadowToast.reset();
			url.findViewById(R.id.url_addtag).performClick();
			assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		}

		url.findViewById(R.id.url_tab_tag).performClick();
		TextView tab = (TextView) url.findViewById(R.id.url_tab_tag);
		// The chosen tab takes the highlight colour, the other tab turns black, and the underline
		// gets an animation.
		assertEquals(0xff2c7dde, tab.getCurrentTextColor());
		assertEquals(0xff000000, ((TextView) url.findViewById(R.id.url_tab_writting)).getCurrentTextColor());
		assertTrue(url.findViewById(R.id.iv_bottom_line).getAnimation() != null);
		// Page 2 holds the saved addresses in the order they were added, so row 1 is the second
		// site.
		ListAdapter mine = page(url, 2).getAdapter();
		assertEquals(2, mine.getCount());
		View second = mine.getView(1, null, page(url, 2));
		assertEquals("邮箱", ((TextView) second.findViewById(R.id.list_name)).getText().toString());
		second.performClick();
		Intent write = next(url);
		assertEquals("http://mail.example.com", write.getStringExtra("urlcontent"));
		assertEquals(1010, write.getIntExtra("PID", 0));

		url.findViewById(R.id.url_tab_common).performClick();
		ListAdapter common = page(url, 1).getAdapter();
		assertEquals(4, common.getCount());
		common.getView(0, null, page(url, 1)).performClick();
		assertEquals("http://www.baidu.com", next(url).getStringExtra("urlcontent"));
	}
}
