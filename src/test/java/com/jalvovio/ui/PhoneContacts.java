/*
 * Serves fixed contacts to the app's contact lookups once install registers it under the contacts
 * authority, so every resolver query on that authority reaches query.
 */
package com.jalvovio.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts, as its contacts provider gives them: phone rows by name, or one by id. */
public class PhoneContacts extends ContentProvider {
	/**
	 * Each entry is a name, then a number. An entry's position here is also the id a URI may end
	 * in: a URI ending in 2 gives only the third entry.
	 */
	static final String[][] PEOPLE = { { "李四", "13900139000" }, { "张三", "13800138000" }, { "王五", "13700137000" } };

	public static void install() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		String last = uri.getLastPathSegment();
		for (int i = 0; i < PEOPLE.length; i++) {
			// A numeric last segment keeps only the row at that index, and any other URI returns
			// all three rows. Selection, args and order are never applied.
			if (last.matches("\\d+") && Integer.parseInt(last) != i) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				// Only the display name column gets the name; every other requested column,
				// whatever it is, gets the number.
				row[c] = projection[c].equals(ContactsContract.Contacts.DISPLAY_NAME) ? PEOPLE[i][0] : PEOPLE[i][1];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// There is nothing to load, and the write methods below change nothing.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
