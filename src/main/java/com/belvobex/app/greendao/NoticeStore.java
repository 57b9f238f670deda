/*
 * Keeps notices in one SQLite table behind static methods that share a single lazily created
 * helper. save inserts a row and returns it as a NoticeInfo, queryLatestNotice reads the row with
 * the lowest id, and deleteNotice removes a row by id, so deleting the returned row makes the next
 * query return the following one.
 */
package com.belvobex.app.greendao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvobex.app.youguApp;
import com.belvobex.model.future.NoticeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Pushed notices not shown yet (notice.db), oldest first. */
public class NoticeStore extends SQLiteOpenHelper {
    private static NoticeStore instance;

    private NoticeStore() {
        // The context comes from youguApp, so the first database call must happen after the
        // application's onCreate.
        super(youguApp.getInstance(), "notice.db", null, 1);
    }

    /**
     * synchronized so two threads cannot each create a helper; getWritableDatabase opens the
     * database once and returns the same one on later calls.
     */
    private static synchronized SQLiteDatabase db() {
        if (instance == null) instance = new NoticeStore();
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        db.execSQL("CREATE TABLE notice (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static NoticeInfo save(String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("time", time);
        // insert returns the new row id, or -1 if the write fails.
        return new NoticeInfo(db().insert("notice", null, values), message, time);
    }

    /** The oldest stored notice, or null when there is none. */
    public static NoticeInfo queryLatestNotice() {
        try (Cursor c = db().rawQuery("SELECT id, message, time FROM notice ORDER BY id LIMIT 1", null)) {
            return c.moveToFirst() ? new NoticeInfo(c.getLong(0), c.getString(1), c.getString(2)) : null;
        }
    }

    public static void deleteNotice(NoticeInfo notice) {
        db().delete("notice", "id = ?", new String[]{String.valueOf(notice.getId())});
    }
}
