/*
 * Runs ProductRegisterActivity against the local server with a signed-in user. setUp starts the
 * server, signs the user in and prepares the browser before building the screen, so the screen is
 * created with a session present. One test skips registration and expects the main menu, the
 * server's bucket in Constants, a registered device and a stored login flag. The other opens
 * device selection and then checks that going back ends the session.
 */
package image.canon.connect;

import static image.canon.TestSupport.*;
import static image.canon.connect.ConnectSupport.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import image.canon.R;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.ProductRegisterActivity;
import image.canon.activity.SelectDeviceActivity;
import image.canon.constant.Constants;
import server.AreaStart;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ProductRegisterActivityTest {
    LocalServer server;
    LocalServer.User user;
    ProductRegisterActivity screen;

    @Before
    public void setUp() {
        server = LocalServer.start();
        user = signedIn("ann@example.com");
        browser();
        screen = Robolectric.buildActivity(ProductRegisterActivity.class).setup().get();
    }

    @Test
    public void skipRunsBucketInfoLoginAndFileListToTheMainMenu() {
        screen.findViewById(R.id.tv_notRegister).performClick();
        started(MainMenuActivity.class);
        // The bucket the start area reports is expected to end up in the shared Constants field.
        assertEquals(AreaStart.BUCKET, Constants.middleBucket);
        assertTrue(user.devices.containsKey("dev-1"));
        assertTrue(pref("isLogin"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerOpensTheDeviceSelectionAndBackClearsTheSession() {
        screen.findViewById(R.id.tv_register).performClick();
        started(SelectDeviceActivity.class);

        screen.onBackPressed();
        // The stored token is expected to be an empty string, not a removed key: getString would
        // return the null default if the key were gone.
        assertEquals("", app().getSharedPreferences("encrypted", 0).getString("idToken", null));
        assertFalse(pref("isLogin"));
        // Only the prefix is compared, because the logout address carries query parameters after
        // it.
        assertTrue(nextBrowserUrl().startsWith("https://service.portal.photos.example/logout?"));
    }
}
