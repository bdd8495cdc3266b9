/*
 * Writes, counts, lists and deletes rows of the express table through the shared DBHelper. Each
 * method gets the database itself, so the calls need no set-up and can be made in any order.
 */
package cn.calraria.nanxj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached parcels: express number, the sender card's record id and the day as yyyyMMdd.
 */
public class ExpressDBOperation {
    private DBHelper helper;

    public ExpressDBOperation(Context context) {
        helper = DBHelper.get(context);
    }

    public void insert(String expressNumber, String cardId, int day) {
        ContentValues values = new ContentValues();
        values.put("expressNumber", expressNumber);
        values.put("cardId", cardId);
        values.put("day", day);
        helper.getWritableDatabase().insert(DBHelper.TABLE_EXPRESS, null, values);
    }

    /**
     * Counts only rows whose stored day equals the argument exactly, so the caller must pass the
     * same yyyyMMdd form that insert stored. The long count is cast to int.
     */
    public int countToday(int day) {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), DBHelper.TABLE_EXPRESS, "day = ?", new String[]{String.valueOf(day)});
    }

    /**
     * Every cached parcel, oldest first, as {express number, card record id}.
     */
    public List<String[]> list() {
        List<String[]> result = new ArrayList<>();
        // rowid grows with each insert, so ordering by it returns the rows in insertion order. The
        // try block closes the cursor even if reading throws.
        try (Cursor cursor = helper.getReadableDatabase().query(DBHelper.TABLE_EXPRESS, new String[]{"expressNumber", "cardId"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Indexes follow the projection: 0 is expressNumber and 1 is cardId.
                result.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return result;
    }

    public void delete(String expressNumber) {
        // Removes every row with that number, duplicates included.
        helper.getWritableDatabase().delete(DBHelper.TABLE_EXPRESS, "expressNumber = ?", new String[]{expressNumber});
    }

    /**
     * Deletes every cached parcel; false when that failed.
     */
    public boolean delete() {
        // Any RuntimeException from the delete, such as an SQLiteException, becomes false. The
        // one-argument delete above lets errors propagate instead.
        try {
            helper.getWritableDatabase().delete(DBHelper.TABLE_EXPRESS, null, null);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
