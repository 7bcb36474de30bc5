/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed getters and putters
 * that each read or write a single key. Each put opens its own editor and ends with apply. The
 * static get, put and remove build a new wrapper on the "encrypted" file of MyApplication's shared
 * context on every call, so they need no instance. importLegacyPrefs copies a second file into
 * this one in a single batch.
 */
package S2;

import android.content.Context;
import android.content.SharedPreferences;

import image.canon.app.MyApplication;

import java.util.Map;

/**
 * The app's key-value store (file "encrypted"): login state, tokens, credentials and flags.
 * The static get/put/remove work on the "encrypted" store of the application context.
 */
public class EncryptedPreferences {

    public final SharedPreferences prefs;

    public EncryptedPreferences(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call already sees the value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Copies every entry of the old "ihub" preferences into this store. */
    public void importLegacyPrefs(Context context) {
        SharedPreferences.Editor editor = prefs.edit();
        // Boolean and Long values keep their type; any other non-null value is stored as its
        // toString text, so an Integer 5 becomes the string "5". A key already in this store is
        // overwritten, and null values are skipped.
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("ihub", Context.MODE_PRIVATE).getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        // One apply commits every copied entry together; the "ihub" file is left unchanged.
        editor.apply();
    }

    public static String get(String key, String defValue) {
        return new EncryptedPreferences(MyApplication.getSharedContext(), "encrypted").getString(key, defValue);
    }

    public static void put(String key, String value) {
        new EncryptedPreferences(MyApplication.getSharedContext(), "encrypted").putString(key, value);
    }

    public static void remove(String key) {
        // Goes through the public prefs field because the class has no instance method that
        // removes a key.
        new EncryptedPreferences(MyApplication.getSharedContext(), "encrypted").prefs.edit().remove(key).apply();
    }
}
