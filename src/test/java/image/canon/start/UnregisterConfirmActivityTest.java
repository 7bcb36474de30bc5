/*
 * Covers the unregister confirmation screen with a stored login. Its caution list is loaded from
 * the server, and the unregister button enables only once every caution is ticked. A confirm
 * dialog sends the request, and the logout dialog that follows opens the browser's logout URL
 * carrying the id token. The second test resets the server first, so loading the cautions fails
 * and an error dialog closes the screen. setUp installs a launchable browser so the logout's
 * browser intent can be caught.
 */
package image.canon.start;

import static image.canon.start.StartSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import image.canon.R;
import image.canon.activity.UnregisterConfirmActivity;
import server.AreaStart;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UnregisterConfirmActivityTest {
    LocalServer server;
    String token;

    @Before
    public void setUp() {
        server = server();
        browser();
        // The id token is kept because the server maps it back to the user and the logout URL is
        // expected to carry it.
        token = storedLogin(server, "ann@example.com");
    }

    /** A click after the debounce time of the one before. */
    private static void click(View v) {
        // Idling the main looper for two seconds lets the earlier click's window pass, so the
        // confirm click that directly follows the unregister click is not dropped.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        v.performClick();
    }

    @Test
    public void checkingEveryCautionAllowsUnregistering() {
        UnregisterConfirmActivity a = Robolectric.buildActivity(UnregisterConfirmActivity.class).setup().get();
        LinearLayout rows = a.findViewById(R.id.cautionItem_list);
        waitUntil(() -> rows.getChildCount() > 0);
        // The server answers with ten cautions for this region, and each row's text is the content
        // URL of its caution.
        assertEquals(10, rows.getChildCount());
        assertEquals("https://content.example/st/en-GB/reg_unregister_004_a4_01.html",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tvCautionItem)).getText().toString());
        TextView unregister = a.findViewById(R.id.tv_unregister);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // This is checked before each tick, so the button stays disabled while any row is
            // unticked and enables only after the tenth.
            assertFalse(unregister.isEnabled());
            rows.getChildAt(i).findViewById(R.id.cbCautionItem).performClick();
        }
        assertTrue(unregister.isEnabled());

        click(unregister);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        LocalServer.User user = server.userOf(token);
        waitUntil(() -> server.area(AreaStart.class).unregistered.contains(user.id));
        // The logout dialog is told apart from the earlier confirm dialog by having a sure button
        // but no cancel button.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) == null);
        Dialog logout = ShadowDialog.getLatestDialog();
        logout.findViewById(R.id.tv_sure).performClick();
        // Only the prefix is compared, so more query parameters may follow the token.
        assertTrue(nextBrowserUrl().startsWith("https://api.portal.example/logout?userid=" + token));
    }

    @Test
    public void noCautionsShowTheErrorAndLeave() {
        server.reset();
        UnregisterConfirmActivity a = Robolectric.buildActivity(UnregisterConfirmActivity.class).setup().get();
        // The error dialog is the one holding tv_tip_content; waiting for that view skips any
        // other dialog shown first.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content);
        assertEquals(a.getString(R.string.error_failed), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming the error finishes the activity.
        assertTrue(a.isFinishing());
    }
}
