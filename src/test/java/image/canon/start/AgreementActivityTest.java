/*
 * Checks the licence agreement screen against the local server: a rejected stored token code, a
 * failed send, and the terms link. Each test starts the server and builds the screen fresh in
 * setUp.
 */
package image.canon.start;

import static image.canon.start.StartSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import image.canon.R;
import image.canon.activity.AgreementActivity;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    LocalServer server;
    AgreementActivity activity;

    @Before
    public void setUp() {
        server = server();
        activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
    }

    @Test
    public void anExpiredIdCodeClosesTheScreen() {
        // Stores a token code the local server is expected to reject; agreeing must then show the
        // expired message and close the screen.
        app().getSharedPreferences("encrypted", 0).edit().putString("tokenCode", "tc.unknown").commit();
        activity.findViewById(R.id.tv_agreeAndNext).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("The information has expired. Please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAgreementThatCannotBeSentHidesTheSpinner() {
        server.stop(); // no connection; the next test starts it again
        activity.findViewById(R.id.tv_agreeAndNext).performClick();
        // The spinner shows as soon as the click happens, before any answer; the test then waits
        // for the failure toast and checks it is gone.
        assertTrue(activity.progressDialog.isShowing());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        activity.findViewById(R.id.tv_termsOfUse).performClick();
        Intent terms = nextStarted();
        assertEquals("image.canon.activity.AgreementContentActivity", terms.getComponent().getClassName());
        // The terms screen is told which content to show through the "contentType" extra.
        assertEquals("term", terms.getStringExtra("contentType"));
    }
}
