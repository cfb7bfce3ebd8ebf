/*
 * Stores bank account details (holder name, account number, IFSC code) in a local SQLite table
 * named Account through SQLiteOpenHelper. The table is created the first time the database opens.
 * A version change drops and recreates it, so stored rows are lost on upgrade. Rows are added by
 * insert, read back as a list of names or a cursor by id, and changed in place by updateData on
 * the oldest row.
 */
package com.lorratec.money.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBaseAccount extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which deletes every stored account.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "AccountDB11";
    private static final String COLUMN_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_IFSC = "ifsc";
    private static final String TABLE_NAME = "Account";



    public DataBaseAccount(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // The column order id, name, number, ifsc matters because getAllLabels reads the name by
        // index 1. AUTOINCREMENT keeps ids of deleted rows from being reused.
        String sql = "CREATE TABLE " + TABLE_NAME + " (\n" +
                "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    name varchar(200),\n" +

                "    number varchar(200),\n" +
                "    ifsc varchar(200)\n" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    public boolean addAccount(String name,String number,String ifsc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, name);
        contentValues.put(KEY_NUMBER, number);
        contentValues.put(KEY_IFSC, ifsc);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // insert returns the new row id, or -1 on failure, which becomes false.
        long id = sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        return id != -1;
    }


    Cursor getAllTasks(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + "Task" +
                " WHERE taskname=?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        return c;
    }
    /**
     * id is the primary key, so at most one row matches, and true means that row was removed.
     */
    boolean deleteAccount(int id) {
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
     * Collects the name column (index 1) of every row in table order; an empty table gives an
     * empty list.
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

    /**
     * id is an int, so the quoted literal holds only digits, and SQLite's integer affinity on the
     * column lets id='3' match row 3. The caller must close the returned cursor.
     */
    public Cursor getAccount(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME +
                " where id='" + id + "';";
        Cursor c = db.rawQuery(sql, null);
        return c;
    }

    public boolean updateData(String name,String number,String ifsc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, name);
        contentValues.put(KEY_NUMBER, number);
        contentValues.put(KEY_IFSC, ifsc);
        // Targets only the row with the lowest id, so with several accounts just the oldest is
        // rewritten, and an empty table changes nothing; the method returns true in both cases.
        String where="id=(SELECT MIN(id) FROM Account)";
        db.update(TABLE_NAME,contentValues,where, null);
        return true;
    }

}
