/*
 * Supplies the app's SQLite database by copying a prebuilt captions.db from assets into the app's
 * databases directory instead of creating a schema in onCreate. The constructor computes that
 * directory into the static databasePath, which DataAdapter also reads, so a helper must be
 * constructed before the path is used. createdDatabaseIfNotExists copies the asset on first run.
 * When the stored version differs from 1, it saves the existing captions through DataAdapter,
 * recopies the asset and inserts them back.
 */
package com.renlerel.dp.caption.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renlerel.dp.caption.models.CaptionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class CaptionDatabaseHelper extends SQLiteOpenHelper {
     /**
      * Static, so every instance and DataAdapter share it; each constructor call overwrites it.
      */
     static String databasePath = "";
     static String databaseName = "captions.db";
     /**
      * Handle opened by DataAdapter.openDataBase; close() shuts it before the helper's own
      * connection.
      */
     SQLiteDatabase database;
    private final Context context;
    /**
     * Holds the int "version" that createdDatabaseIfNotExists reads and writes.
     */
    private SharedPreferences preferences;
    private static String logTag = "DataBaseHelper";

    public CaptionDatabaseHelper(Context context) {

        super(context, databaseName, null, 1);

        // API 17 and up take the directory from ApplicationInfo.dataDir; older releases build it
        // from the package name.
        if (Build.VERSION.SDK_INT >= 17) {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }

        this.context = context;
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

    }

    public void createdDatabaseIfNotExists() throws IOException {


        boolean isExist = false;
        File databaseFile = new File(databasePath + databaseName);
        if (databaseFile.exists())
            isExist = true;

        if (isExist) {

            // A missing key reads as 1, the same value that skips the backup branch.
            int version = preferences.getInt("version",1);

            if (version!= 1) {

                // Before updating keep the older captions of backup
                DataAdapter dbAdapter = new DataAdapter(context);
                dbAdapter = dbAdapter.openDataBase();
                ArrayList<CaptionItem> backupData = dbAdapter.getAllCaptions();
                // The handle is closed before copyDatabase replaces the file underneath it.
                dbAdapter.helper.close();


                // Now we overwrite the older database with the bundled one
                copyDatabase();

                // Restore the backed up captions into the new database
                DataAdapter captionDb = new DataAdapter(context);
                captionDb = captionDb.openDataBase();

                for (int i = 0; i < backupData.size(); i++) {
                    captionDb.insertCaption(backupData.get(i));
                }

                captionDb.helper.close();

                preferences.edit().putInt("version",1).commit();

            }

        }

        if (!isExist) {
            //Setting initial version of database
            preferences.edit().putInt("version",1).commit();
            // Opening once creates the databases directory and the file, so FileOutputStream has a
            // directory to write into. The connection is closed before the file is overwritten.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabase();
                Log.e(logTag, "createDatabase database created");
            } catch (IOException e) {
                // The checked IOException becomes an Error, so callers see no IOException from
                // this branch.
                throw new Error("ErrorCopyingDataBase");
            }
        }

    }

    private void copyDatabase() throws IOException {

        String outFileName = databasePath + databaseName;
        // Both streams are closed also when reading or writing throws.
        try (InputStream imput = context.getAssets().open(databaseName);
             OutputStream output = new FileOutputStream(outFileName)) {
            // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes, and read returning -1 ends the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = imput.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
        }
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * Empty because the tables arrive with the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

        Log.d("", "onupgrade");
        File databaseFile = new File(databasePath + databaseName);
        // Deleting the file first makes createdDatabaseIfNotExists take the first-run branch and
        // copy the asset again. An IOException there is only printed.
        databaseFile.delete();
        try {
            createdDatabaseIfNotExists();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
