/*
 * Keeps pairs of task name and task item in a table named Task1 in its own SQLite database, using
 * SQLiteOpenHelper. Rows are added by insert, read back as a list, an array of names or a cursor
 * filtered by name, and rewritten by name. The table is created on first open and dropped and
 * recreated on a version change, so stored tasks are lost on upgrade.
 */
package com.lorratec.money.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBaseTask extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Notification12";
    private static final String COLUMN_ID = "id";
    public static final String KEY_TASK_NAME = "taskname";
    public static final String KEY_TASK_ITEM = "taskitem";
    private static final String TABLE_NAME = "Task1";



    public DataBaseTask(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // taskname has no unique constraint, so adding the same name twice gives two rows, and
        // lookups and updates by name can touch several rows.
        String sql = "CREATE TABLE " + TABLE_NAME + " (\n" +
                "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    taskname varchar(200),\n" +

                "    taskitem varchar(200)\n" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    public boolean addTask(String taskName, String taskItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TASK_NAME, taskName);
        contentValues.put(KEY_TASK_ITEM, taskItem);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // insert returns -1 on failure, which makes the method return false.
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
     * id is the primary key, so a true result means exactly that row was removed.
     */
    boolean deleteTask(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRowCount = db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        return deletedRowCount == 1;
    }

    public Cursor getData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + "notify", null);
        return res;
    }

    /**
     * Index 1 is the taskname column, so this returns every task name in table order, or an empty
     * list for an empty table.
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

    public String[] getTaskNames() {

        SQLiteDatabase sqld = this.getWritableDatabase();
        Cursor c = sqld.rawQuery("select * from " + TABLE_NAME + " ;", null);

        while (c.moveToNext()) {
            String taskName = c.getString(c.getColumnIndexOrThrow("taskname"));

        }
        // Sized from the row count so the second pass fills one slot per row; an empty table
        // yields a zero-length array.
        String[] from = new String[c.getCount()];
        int i = 0;
        // rewind the cursor, the loop above left it after the last row
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String taskName = c.getString(c.getColumnIndex("taskname"));

            from[i] = taskName;

            i++;
        }
        c.close();
        return from;
    }

    /**
     * The cursor covers every row with this taskname, possibly more than one, and the caller must
     * close it.
     */
    public Cursor getTask(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME +
                " where taskname=?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        return c;
    }

    public boolean updateData(String name, String taskItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TASK_NAME, name);
        contentValues.put(KEY_TASK_ITEM, taskItem);


        // Rewrites every row whose taskname equals name. taskname is set to its own value and only
        // taskitem changes, so rows ("a","x") and ("a","y") both become ("a","z") for
        // updateData("a","z"). It returns true even when no row matches.
        db.update(TABLE_NAME, contentValues, "taskname = ?", new String[]{name});
        return true;
    }


}
