/*
 * Creates and upgrades the two-table SQLite database behind ExpressDBOperation and
 * IdcardDBOperation. Both classes share one helper through get(), which also keeps a single open
 * database.
 */
package cn.calraria.nanxj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache of parcels recorded while the upload setting is on, with their senders' cards.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Table names shared with the operation classes in this package. They must match the CREATE
     * statements in onCreate.
     */
    static final String TABLE_EXPRESS = "express";
    static final String TABLE_IDCARD = "idcard";

    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, "nanxj.db", null, 1);
        this.context = context;
    }

    /**
     * The one helper of the application, so its database stays open once.
     */
    static synchronized DBHelper get(Context context) {
        // Callers may pass any Context, but the helper is always built on the application context.
        // The instance is replaced only when that context differs from the stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The express table has no key and no uniqueness, so the same number can be stored more
        // than once. Its cardId links to idcard.cardId.
        db.execSQL("CREATE TABLE express (expressNumber TEXT NOT NULL, cardId TEXT NOT NULL, day INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE idcard (cardId TEXT PRIMARY KEY, card TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them, so every cached row is lost.
        db.execSQL("DROP TABLE IF EXISTS express");
        db.execSQL("DROP TABLE IF EXISTS idcard");
        onCreate(db);
    }
}
