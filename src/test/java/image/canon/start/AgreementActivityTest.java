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
import server.AreaStart;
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
    public void agreeingLogsInAndOpensTheApp() {
        LocalServer.Token login = server.login("ann@example.com");
        server.area(AreaStart.class).tokenCodes.put("tc.1", login.value);
        app().getSharedPreferences("encrypted", 0).edit().putString("idcode", "tc.1").commit();

        activity.findViewById(R.id.tv_agreeAndNext).performClick();
        waitUntil(activity::isFinishing);
        Intent main = nextStarted();
        assertEquals("image.canon.MainActivity", main.getComponent().getClassName());
        assertEquals(login.user, server.userOf(pref("idToken")));
        assertNotEquals(login.value, pref("idToken"));
        assertFalse(pref("accessKey").isEmpty());
    }

    @Test
    public void anExpiredIdCodeClosesTheScreen() {
        app().getSharedPreferences("encrypted", 0).edit().putString("idcode", "tc.unknown").commit();
        activity.findViewById(R.id.tv_agreeAndNext).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("The information has expired. Please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        activity.findViewById(R.id.tv_termsOfUse).performClick();
        Intent terms = nextStarted();
        assertEquals("image.canon.activity.AgreementContentActivity", terms.getComponent().getClassName());
        assertEquals("term", terms.getStringExtra("contentType"));
    }
}
