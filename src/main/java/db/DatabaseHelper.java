/*
 * SQLite helper for "ccimagecanon.db" at schema version 1. onCreate builds five tables the first
 * time the file is opened. onUpgrade does nothing, so raising the version would leave the existing
 * tables as they are.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera app upload tables served by CCContentProvider. MessageDatabase keeps its own file
 * (image.canon.database.DatabaseHelper), since it rewrites every table of its file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // A null factory gives the default cursors. Version 1 is what SQLiteOpenHelper compares
        // against the stored version when it decides to call onUpgrade.
        super(context, "ccimagecanon.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cc_upload_files_share (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_json TEXT)");
        db.execSQL("CREATE TABLE cc_settings_share (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, settings_json TEXT)");
        // retry_count is 0 when an insert does not supply it.
        db.execSQL("CREATE TABLE cc_upload_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, file_path TEXT,"
                + " camera_serial TEXT, camera_mac_address TEXT, retry_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE cc_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                + " setting_enabled INTEGER, wifi_only_enabled INTEGER)");
        // UNIQUE (user_id, file_path) makes a second insert of the same pair fail, unless a
        // conflict algorithm such as replace is given.
        db.execSQL("CREATE TABLE cc_upload_files_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, file_path TEXT,"
                + " new_file_path TEXT, local_file_name TEXT, created_time TEXT, UNIQUE (user_id, file_path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
