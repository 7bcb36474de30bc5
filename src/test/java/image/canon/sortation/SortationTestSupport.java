/*
 * Base class for the sortation tests. Before each test it signs in one user and starts the local
 * server, then offers helpers to seed and read that user's rules and to click, find and tick
 * views. Rules go through the user's "sortationRule" filter list; tests add to it to seed the
 * server and read it to see what a screen saved. Views are found by their visible text, searched
 * depth-first from a root.
 */
package image.canon.sortation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import image.canon.TestSupport;
import image.canon.bean.respbean.GetSortationRuleList;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The local server with one signed-in user, and the rules and clicks the sortation tests share. */
public abstract class SortationTestSupport {

    LocalServer server;
    LocalServer.User user;

    @Before
    public void signIn() {
        // The user is set before the server starts; both fields are rebuilt for every test by
        // @Before.
        user = TestSupport.signIn("sortation@example.com").user;
        server = LocalServer.start();
    }

    List<JsonObject> rules() {
        return user.filter("sortationRule");
    }

    /** A rule as the server keeps it, and as the app reads it. */
    GetSortationRuleList.Item addRule(String json) {
        // The same JSON tree is stored for the server and converted by Gson into the app's item
        // bean, so a test can pass exactly what the server holds as an intent extra.
        JsonObject rule = new Gson().fromJson(json, JsonObject.class);
        rules().add(rule);
        return new Gson().fromJson(rule, GetSortationRuleList.Item.class);
    }

    /** A click after the debounce interval. */
    static void click(View view) {
        // Advancing the main looper's clock by one second first lets time-based double-click
        // guards treat this as a new click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Idling afterwards runs whatever the click posted to the main thread before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view below root showing that text. */
    static <T extends TextView> T withText(View root, String text) {
        // Pre-order search: the root is tested before its children, and the first match in child
        // order wins. Null comes back when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // The cast is unchecked; a match of the wrong widget type fails with
            // ClassCastException where the caller assigns the result.
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void check(Activity activity, String label) {
        // The label must belong to a CompoundButton; a missing label gives a NullPointerException
        // on the next line.
        CompoundButton box = withText(activity.getWindow().getDecorView(), label);
        box.setChecked(true);
    }

    static Intent nextStarted() {
        // Each call takes one intent off the application's started-activity queue and returns null
        // once it is empty, so calls must follow the order of starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
