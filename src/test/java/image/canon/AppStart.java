/*
 * Drives the app's start-up under Robolectric and writes each screen to standard output instead of
 * asserting anything. start resolves the launcher intent and hands it to show, which passes over
 * activities that finish during creation until one stays open, then prints that screen's visible
 * views, any permission it asked for and a dialog still showing. The agreement screen is handled
 * before MainActivity because pressing Agree hands over to another activity, which is followed
 * through show in the same way.
 */
package image.canon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import image.canon.activity.AgreementContentActivity;
import image.canon.app.MyApplication;
import image.canon.webshell.Device;
import server.LocalServer;

/**
 * Starts the app the way its host does and prints what the screen shows:
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric creates MyApplication from the manifest; the launcher activity is started; pages the WebView is
 * asked to load come from the local server (stubs/server). If the licence agreement shows, Agree is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LocalServer.start();
        Device.browser();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The package manager resolves the launcher activity declared in the manifest; the
        // intent's component names the class that show builds.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launch);
        if (screen instanceof AgreementContentActivity) {
            WebView page = screen.findViewById(R.id.termsWebView);
            System.out.println("-- the licence page answers HTTP " + Device.load(page));
            print(screen);
            System.out.println("-- pressing Agree");
            screen.findViewById(R.id.agreeTv).performClick();
            // The activity started by the Agree click also goes through show, so one that finishes
            // at once is passed over and screen ends on the activity left open.
            screen = show(Device.nextStarted(screen));
        }
        if (screen instanceof MainActivity) {
            System.out.println("-- the web app answers HTTP " + Device.load(((MainActivity) screen).webView));
        }
    }

    /** Starts the activity of the intent, following it to the screen it hands over to when it finishes at once. */
    private static Activity show(Intent intent) throws Exception {
        while (true) {
            // The class is read from the intent's explicit component, so show needs intents that
            // name their activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // an activity that finishes in onCreate gets no onStart/onResume, as on a device
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create();
            Activity a = c.get();
            System.out.println("-- started " + type.getName() + (a.isFinishing() ? " (finished in onCreate)" : ""));
            if (!a.isFinishing()) {
                // Only an activity that is still open gets the rest of the lifecycle; visible()
                // makes its window visible, so the decor view printed next is the one on screen.
                c.start().postCreate(null).resume().visible();
                print(a);
                return a;
            }
            // The loop goes on with the intent Device.nextStarted gives for the finished activity,
            // for as long as each new activity also finishes in onCreate.
            intent = Device.nextStarted(a);
        }
    }

    private static void print(Activity a) {
        System.out.println("== screen " + a.getClass().getSimpleName() + " ==");
        print(a.getWindow().getDecorView(), "  ");
        // The shadow records the last requestPermissions call; null means this screen asked for
        // nothing.
        if (shadowOf(a).getLastRequestedPermission() != null) {
            System.out.println("  the system asks for: " + String.join(", ", shadowOf(a).getLastRequestedPermission().requestedPermissions));
        }
        // The latest dialog is kept across screens, so it is printed only while it is still
        // showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  dialog:");
            print(d.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View v, String indent) {
        // An invisible view is skipped together with its whole subtree, since children are reached
        // only through the recursion below.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package, whose top byte is 0x7f, are looked up by
        // name; any other id, such as one made at runtime without a resource entry, prints as an
        // empty name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        // WebView is itself a ViewGroup, so testing it first keeps its internal children from
        // being walked by the last branch.
        if (v instanceof WebView) {
            System.out.println(indent + "web view " + id + ": asked to load " + shadowOf((WebView) v).getLastLoadedUrl()
                    + (shadowOf((WebView) v).getJavascriptInterface("ImageCanonAndroidApp") != null
                    ? " (bridge ImageCanonAndroidApp attached)" : ""));
        } else if (v instanceof TextView && (v.hasOnClickListeners() || v instanceof android.widget.Button)) {
            // The button test comes before the text test, so a clickable TextView prints as a
            // button even when its text is empty.
            System.out.println(indent + "button " + id + " \"" + ((TextView) v).getText() + "\" " + (v.isEnabled() ? "enabled" : "disabled"));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // An empty TextView with no click listener prints nothing, and since a TextView is no
            // ViewGroup nothing below it is walked.
            System.out.println(indent + "text " + id + " \"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
