/*
 * Checks the logout paths: the country screen, the maintenance screen, and the redirect that
 * returns after a browser logout. Each test signs in a user on the local server and stores the id
 * token, which the logout pages send. The screens close on a "Logout" message posted on the
 * default bus. The returning redirect starts the login screen in a fresh task, and that screen
 * opens the browser again.
 */
package image.canon.start;

import static image.canon.start.StartSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import image.canon.R;
import image.canon.activity.InitialActivity;
import image.canon.activity.LogoutActivity;
import image.canon.activity.LogoutMesActivity;
import image.canon.activity.MaintenanceActivity;
import image.canon.bean.MessageEvent;
import image.canon.constant.Constants;
import okhttp3.Request;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutScreensTest {
    LocalServer server;
    String token;

    @Before
    public void setUp() {
        server = server();
        browser();
        token = server.login("ann@example.com").value;
        app().getSharedPreferences("encrypted", 0).edit().putString("idToken", token).commit();
    }

    @Test
    public void theCountryScreenLinksTheCountriesAndLogsOut() throws Exception {
        ActivityController<LogoutActivity> c = Robolectric.buildActivity(LogoutActivity.class).setup();
        c.get().findViewById(R.id.tv_country).performClick();
        // The country page address includes the app's current language constant.
        assertEquals("https://www.photoportal.example/st/" + Constants.language + "/supported-countries.html", nextBrowserUrl());
        c.get().findViewById(R.id.tv_logout).performClick();
        // Following the browser's logout page must redirect back to the app's logout address and
        // end the token on the server.
        String back = redirectOf(new Request.Builder().url(nextBrowserUrl()).build());
        assertEquals("https://photoportal.example/android-app-logout?logout=true", back);
        assertNull(server.userOf(token));

        // The screen reacts to this bus message by opening the login screen and finishing.
        EventBus.getDefault().post(new MessageEvent("Logout"));
        assertEquals(InitialActivity.class.getName(), nextStartedClass());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void theMaintenanceScreenLogsOut() {
        ActivityController<MaintenanceActivity> c = Robolectric.buildActivity(MaintenanceActivity.class).setup();
        c.get().findViewById(R.id.tv_logout).performClick();
        assertTrue(nextBrowserUrl().startsWith("https://prd-fe-api.photoportal.example/logout?userid=" + token));
        EventBus.getDefault().post(new MessageEvent("Logout"));
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void theLogoutRedirectReopensTheLoginScreenAndTheBrowser() {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("https://photoportal.example/android-app-logout?logout=true"));
        Robolectric.buildActivity(LogoutMesActivity.class, redirect).setup();
        Intent initial = nextStarted();
        assertEquals(InitialActivity.class.getName(), initial.getComponent().getClassName());
        // Both new-task and clear-task must be set, so the login screen starts in a task with
        // nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                initial.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The redirect leaves this flag set for the login screen to read.
        assertEquals("true", Constants.logoutFlag);

        ActivityController<InitialActivity> c = Robolectric.buildActivity(InitialActivity.class, initial).setup();
        // Only the started package is checked; it must match the browser package constant.
        // Building the login screen with that intent clears the flag again.
        assertEquals(CHROME, nextStarted().getComponent().getPackageName());
        assertEquals("", Constants.logoutFlag);
        c.destroy();
    }
}
