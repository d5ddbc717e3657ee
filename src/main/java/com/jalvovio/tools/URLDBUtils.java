/*
 * Stores named web addresses in a SQLite table and reads them back as URLManager objects. register
 * and retrieveNumbers each open the database, do one operation and close it in a finally block.
 * open does nothing while a helper exists, so close is what lets the next open take effect.
 * Calling either method between an outside open and close ends that outer session early.
 */
package com.jalvovio.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvovio.bean.URLManager;

import java.util.ArrayList;

public class URLDBUtils {
    private static final String KEY_ROWID = "_id";//网址id
    private static final String KEY_WEBNAME = "webname";//URL名称
    private static final String KEY_WEBSITE = "website";//URL地址
    private static final String TAG = "URLDBUtils";

    private static final String DATABASE_NAME = "URLList";//数据库名称
    private static final String DATABASE_TABLE = "website";//数据表名称
    private static final int DATABASE_VERSION = 1;//数据库版本

    //使用SQLOpenHelper管理数据库版本
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The column order _id, webname, website is what retrieveNumbers relies on when it reads
         * indexes 1 and 2.
         */
        private static final String DATABASE_CREATE =
                "create table " + DATABASE_TABLE + " ( "
                        + KEY_ROWID + " integer primary key autoincrement , "
                        + KEY_WEBNAME + " text not null,"
                        + KEY_WEBSITE + " text not null);";

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        //sql语句创建名为website的表
        //KEY_ROWID为自增的主键.
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        //版本升级时执行DROP语句并重新建表
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every stored row on a version change; DATABASE_VERSION is 1, so this only runs
            // once that number is raised.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context context;

    public URLDBUtils(Context _context) {
        this.context = _context;
        mDbHelper = null;
        mDb = null;
    }

    //打开数据库
    public void open() throws SQLException {
        open(false);
    }

    public void open(boolean readOnly) throws SQLException {

        // The readOnly flag only matters on the first open after construction or after close.
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(context);
            if (readOnly) {
                mDb = mDbHelper.getReadableDatabase();
            } else {
                mDb = mDbHelper.getWritableDatabase();
            }
        }
    }

    //关闭数据库
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    //插入数据.
    public boolean register(String webname, String website) {
        boolean ret = true;

        open(true);
        try {
            ContentValues initialValue = new ContentValues();
            initialValue.put(KEY_WEBNAME, webname);
            initialValue.put(KEY_WEBSITE, website);
            // insert returns -1 when the row cannot be written, e.g. a null name violating not
            // null, and that becomes false.
            long row = mDb.insert(DATABASE_TABLE, " ", initialValue);
            if (row == -1) {
                ret = false;
            }
        } finally {
            close();
        }
        return ret;
    }

    //取出数据
    public ArrayList<URLManager> retrieveNumbers() {
        Cursor c = null;
        open();
        try {
            String sql = "select * from " + DATABASE_TABLE;
            ArrayList<URLManager> times = new ArrayList<>();
            c = mDb.rawQuery(sql, null);

            // An empty table gives null rather than an empty list, so callers must check for null.
            if (c == null || c.getCount() == 0) {
                times = null;
            } else {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Index 0 is _id, which is not copied into URLManager.
                    URLManager num = new URLManager(c.getString(1),
                            c.getString(2));
                    times.add(num);
                    c.moveToNext();
                }
            }

            return times;
        } finally {
            // The cursor is closed before the helper, even when reading throws.
            if (c != null) c.close();
            close();
        }
    }

}
