/*
 * Wraps CaptionDatabaseHelper to prepare, open and query the captions table. createDataBase runs
 * the helper's copy-on-first-run step. openDataBase sets the private database handle that
 * getAllCaptions and hasCaption read, so those two need openDataBase called first. insertCaption
 * instead asks the helper for a writable connection on each call. The helper field is public
 * because CaptionDatabaseHelper's version branch opens adapters and closes their helpers directly.
 */
package com.renlerel.dp.caption.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renlerel.dp.caption.models.CaptionItem;

import java.io.IOException;
import java.util.ArrayList;

public final class DataAdapter {

    public CaptionDatabaseHelper helper;
    private final Context context;
    private SQLiteDatabase database;

    public DataAdapter(Context context) {
        this.context = context;
        // Constructing the helper also sets the shared static database path that openDataBase
        // reads.
        helper = new CaptionDatabaseHelper(context);
    }

    public DataAdapter createDataBase() throws android.database.SQLException {
        try {
            helper.createdDatabaseIfNotExists();
        } catch (IOException mIOException) {
            Log.e("DataAdapter", mIOException.toString() + "  UnableToCreateDatabase");
            // Any IOException is logged and rethrown as an Error, which callers do not have to
            // declare.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DataAdapter openDataBase() throws android.database.SQLException {
        // Reads the static fields, so the path is the one set by the most recently constructed
        // helper.
        String mPath = CaptionDatabaseHelper.databasePath + CaptionDatabaseHelper.databaseName;
        try {
            // The handle opened here is stored on the helper, and helper.close() right after
            // closes it along with the helper's own connection. The adapter then keeps the
            // connection returned by getReadableDatabase.
            helper.database = SQLiteDatabase.openDatabase(mPath, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            helper.close();
            database = helper.getReadableDatabase();

        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public void insertCaption(CaptionItem item) {
        SQLiteDatabase sql = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // These columns mirror the ones read by getAllCaptions, so a CaptionItem read there can be
        // inserted back as is, which the helper's restore loop does. auto_id is not set here.
        values.put("id", item.id);
        values.put("caption", item.caption);
        values.put("image_url", item.imageUrl);
        values.put("cid", item.categoryId);
        values.put("cname", item.categoryName);
        values.put("sc_id", item.subCategoryId);
        values.put("sc_name", item.subCategoryName);
        values.put("tags", item.tags);
        values.put("likes", item.likes);
        values.put("language_id", item.languageId);
        sql.insert("captions", null, values);
    }

    public ArrayList<CaptionItem> getAllCaptions() {
        ArrayList<CaptionItem> wordList;
        wordList = new ArrayList<>();
        // Orders by auto_id descending, so the row with the largest auto_id comes first.
        String selectQuery = "SELECT * FROM captions order by auto_id desc";
        try {
            Log.d("", "sql=" + selectQuery);
            Cursor cursor = database.rawQuery(selectQuery, null);
            Log.d("", "cursor size=" + cursor.getCount());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CaptionItem c = new CaptionItem();
                    c.id = cursor.getInt(cursor.getColumnIndex("id"));
                    c.caption = cursor.getString(cursor.getColumnIndex("caption"));
                    c.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                    c.categoryId = cursor.getInt(cursor.getColumnIndex("cid"));
                    c.categoryName = cursor.getString(cursor.getColumnIndex("cname"));
                    c.subCategoryId = cursor.getString(cursor.getColumnIndex("sc_id"));
                    c.subCategoryName = cursor.getString(cursor.getColumnIndex("sc_name"));
                    c.tags = cursor.getString(cursor.getColumnIndex("tags"));
                    c.likes = cursor.getInt(cursor.getColumnIndex("likes"));
                    c.languageId=cursor.getString(cursor.getColumnIndex("language_id"));
                    wordList.add(c);
                }
                cursor.close();
            }
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "getTestData >>" + mSQLException.toString());
        }
        return wordList;
    }

    public boolean hasCaption(int id){
        Cursor cursor = database.query("captions", new String[]{"id"},
                "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
        // True when at least one row has the id. Only the id column is fetched, because only the
        // row's existence is checked.
        boolean found = cursor != null && cursor.moveToNext();
        if (cursor != null)
            cursor.close();
        return found;

    }
}
