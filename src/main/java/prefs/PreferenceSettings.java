package prefs;

/**
 * Whether the app's preference store is in use; the application turns it on at start.
 */
public class PreferenceSettings {
    public static volatile boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
