/*
 * Stores notification message texts in a local SQLite table named notify and returns them as a
 * cursor, a list or an array. The table is created on first open and dropped and recreated on a
 * version change, so saved messages do not survive an upgrade.
 */
package com.lorratec.money.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBaseNotification extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Notification";
    private static final String COLUMN_ID = "id";
    public static final String KEY_MESSAGE = "message";

    private static final String TABLE_NAME = "notify";



    public DataBaseNotification(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Column index 1 is message, which getAllLabels relies on.
        String sql = "CREATE TABLE " + TABLE_NAME + " (\n" +
                "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    message varchar(200)\n" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    public boolean addMessage(String message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_MESSAGE, message);

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // insert gives -1 on failure, so the result is false.
        long id = sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        return id != -1;
    }


    /**
     * Returns an open cursor over every message row; the caller must close it.
     */
    public Cursor getAllMessages() {
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME, null);
    }
    /**
     * Matches by primary key, so true means the single row with that id was deleted.
     */
    boolean deleteMessage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRowCount = db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        return deletedRowCount == 1;
    }
    public Cursor getData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + "notify", null );
        return res;
    }
    /**
     * Reads column index 1, the message text, of every row in table order; no rows gives an empty
     * list.
     */
    public List<String> getAllLabels() {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Moving to first row
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning labels
        return labels;
    }
    public String[] getMessages() {

        SQLiteDatabase sqld = this.getWritableDatabase();
        Cursor c = sqld.rawQuery("select * from " + TABLE_NAME +" ;", null);

        while (c.moveToNext()) {
            String message = c.getString(c.getColumnIndexOrThrow("message"));

        }
        // The array is sized from the row count, so each row fills exactly one slot in table
        // order, and an empty table returns a zero-length array.
        String[] from = new String[c.getCount()];
        int i = 0;
        // rewind the cursor, the loop above left it after the last row
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String message = c.getString(c.getColumnIndex("message"));

            from[i] = message;

            i++;
        }
        c.close();
        return from;
    }
    public Cursor getPerson(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + "tablemaster" +
                " where table_name=?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        return c;
    }

}
