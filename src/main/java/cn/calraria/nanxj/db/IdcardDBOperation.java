/*
 * Stores each card as one Gson JSON string under its card id and reads it back as an
 * IdCardCollect. Rows in the express table refer to these ids.
 */
package cn.calraria.nanxj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.calraria.nanxj.model.idcardapi.IdCardCollect;

import com.google.gson.Gson;

/**
 * The cached parcels' sender cards, kept whole as JSON under their record id (cardId).
 */
public class IdcardDBOperation {
    private DBHelper helper;
    private Gson gson = new Gson();

    public IdcardDBOperation(Context context) {
        helper = DBHelper.get(context);
    }

    public void insert(IdCardCollect card) {
        ContentValues values = new ContentValues();
        values.put("cardId", card.getCardId());
        values.put("card", gson.toJson(card));
        // cardId is the primary key, so inserting an id that is already present fails.
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing, and the old row
        // is kept.
        helper.getWritableDatabase().insert(DBHelper.TABLE_IDCARD, null, values);
    }

    /**
     * The card with this record id, or null when there is none.
     */
    public IdCardCollect read(String cardId) {
        try (Cursor cursor = helper.getReadableDatabase().query(DBHelper.TABLE_IDCARD, new String[]{"card"}, "cardId = ?", new String[]{cardId}, null, null, null)) {
            // moveToFirst returns false when nothing matches, which gives null. Only the first row
            // is read, and cardId is unique anyway.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), IdCardCollect.class) : null;
        }
    }

    public void delete() {
        // Clears every stored card, whether or not rows in the express table still refer to them.
        helper.getWritableDatabase().delete(DBHelper.TABLE_IDCARD, null, null);
    }
}
