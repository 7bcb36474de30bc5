package util;

import android.content.Context;

import db.DatabaseHelper;

/**
 * Opens the upload database once at start (off the main thread), so that its tables exist before
 * the camera app or the upload service reach them through CCContentProvider.
 */
public class StorageInitializer {
    public void initialize(Context context) {
        new DatabaseHelper(context).getWritableDatabase();
    }
}
