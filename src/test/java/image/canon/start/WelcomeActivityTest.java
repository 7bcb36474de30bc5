/*
 * Exercises where the splash screen goes after its fade. With a stored login it loads bucket info
 * and the file list, then opens the image grid if the user has files or the main menu if there are
 * none. Without a login but with the licence agreed, it opens the login screen. With a login the
 * server no longer knows, it shows a toast and closes. Notification permission is granted up
 * front.
 */
package image.canon.start;

import static image.canon.start.StartSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import image.canon.activity.WelcomeActivity;
import image.canon.constant.Constants;
import server.AreaStart;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    LocalServer server;

    @Before
    public void setUp() {
        server = server();
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Starts the splash and lets its fade run out. */
    private WelcomeActivity splash() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three seconds covers the fade, after which the splash decides where to go; the login
        // tests then still wait for server replies.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return a;
    }

    @Test
    public void aStoredLoginOpensTheImagesAfterBucketInfoAndFileList() {
        storedLogin(server, "ann@example.com");
        JsonObject file = new JsonObject();
        file.addProperty("newName", "a.jpg");
        // This one server file picks the branch: with it the grid opens, while the user in the
        // next test has none and gets the main menu.
        server.userByEmail("ann@example.com").files.put("a.jpg", file);

        WelcomeActivity a = splash();
        waitUntil(a::isFinishing);
        Intent next = nextStarted();
        assertEquals("image.canon.MainActivity", next.getComponent().getClassName());
        assertEquals("all", next.getStringExtra("filterName1"));
        // Loading bucket info sets static Constants that later screens use: the per-user key
        // prefix, the region and an S3 client.
        assertEquals("middle/" + server.userByEmail("ann@example.com").id, Constants.middleKeybase);
        assertEquals(AreaStart.REGION, Constants.region);
        assertNotNull(Constants.s3Client);
    }

    @Test
    public void aStoredLoginWithNoFilesOpensTheMainMenu() {
        storedLogin(server, "cat@example.com");
        WelcomeActivity a = splash();
        waitUntil(a::isFinishing);
        Intent next = nextStarted();
        assertEquals("image.canon.activity.MainMenuActivity", next.getComponent().getClassName());
        assertEquals("Logout", next.getStringExtra("flag"));
    }

    @Test
    public void withoutLoginTheAgreedLicenceLeadsToTheLoginScreen() {
        app().getSharedPreferences("encrypted", 0).edit().putBoolean("isAgree", true).commit();
        WelcomeActivity a = splash();
        // This path makes no server call, so the next activity is recorded right after the fade
        // without any wait.
        assertEquals("image.canon.activity.InitialActivity", nextStartedClass());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anExpiredLoginShowsTheErrorAndCloses() {
        storedLogin(server, "bob@example.com");
        // The reset comes after storing, so the stored token is unknown to the server, which is
        // the expired-login case.
        server.reset();
        WelcomeActivity a = splash();
        waitUntil(a::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
