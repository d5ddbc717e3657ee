/*
 * Wraps a single SQLite table of per-user rows holding activity, state and time values. Each
 * public query or insert opens its own connection through the nested helper and closes it before
 * returning, so callers need not call open or close themselves. open does nothing while a helper
 * is already held, and close can be repeated because it clears the helper.
 */
package com.jalvovio.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBUtils {
	private static final String TAG = "DBUtils";

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "TimeList";
	private static final String TABLE_NAME = "times";

	private static final String[] COLUMNS = { "_id", "userid", "activity",
			"state", "time" };

	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The column order here fixes the cursor indexes used in retrieveNumbers: 2 is activity, 3
		 * is state, 4 is time.
		 */
		private static final String DATABASE_CREATE = "create table "
				+ TABLE_NAME + " ( " + COLUMNS[0]
				+ " integer primary key autoincrement , " + COLUMNS[1]
				+ " int not null," + COLUMNS[2] + " int not null," + COLUMNS[3]
				+ " int not null," + COLUMNS[4] + " text not null);";

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version bump drops the table and all stored rows before recreating it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context context;

	public DBUtils(Context context) {
		this.context = context;
		mDbHelper = null;
		mDb = null;
	}

	public void open() throws SQLException {
		open(false);
	}

	public void open(boolean readOnly) throws SQLException {
		// The read or write mode is chosen only when no helper exists; a second open without an
		// intervening close keeps the first connection and ignores readOnly.
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(context);
			if (readOnly) {
				mDb = mDbHelper.getReadableDatabase();
			} else {
				mDb = mDbHelper.getWritableDatabase();
			}
		}
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * Inserts one row and reports whether SQLite returned a row id, because insert signals failure
	 * with -1 instead of throwing. close runs in each branch and again in finally, and the repeat
	 * does nothing since the helper is already null.
	 */
	public boolean register(int userid, String activity, String state,
			String time) {
		boolean result = true;
		open(true);
		Log.i(TAG, "Register telnumber : " + time);
		ContentValues content = new ContentValues();
		content.put(COLUMNS[1], userid);
		content.put(COLUMNS[2], activity);
		content.put(COLUMNS[3], state);
		content.put(COLUMNS[4], time);
		try {
			long a = mDb.insert(TABLE_NAME, " ", content);
			if (a == -1) {
				result = false;
				close();
			} else {
				close();
				result = true;
			}
		} finally {
			close();
		}
		return result;
	}

	/**
	 * Returns one map per row of the given user, keyed activity, state and time, or null rather
	 * than an empty list when no row matches. The cursor and the database are closed in finally,
	 * even on the early return.
	 */
	public ArrayList<Map<String, String>> retrieveNumbers(int userid) {
		Cursor c = null;
		open();
		try {
			String sql = "select * from " + TABLE_NAME + " where "
					+ COLUMNS[1] + "= " + userid;
			ArrayList<Map<String, String>> times;
			times = new ArrayList<Map<String, String>>();
			c = mDb.rawQuery(sql, null);
			if (c == null || c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Map<String, String> time = new HashMap<String, String>();
				time.put("activity", c.getString(2));
				time.put("state", c.getString(3));
				time.put("time", c.getString(4));
				times.add(time);
				c.moveToNext();
			}
			return times;
		} finally {
			if (c != null) c.close();
			close();
		}
	}
}
