/*
 * Tests SerialNumberRegisterActivity opened with the product name "Model C", as the device list
 * opens it. The first test expects a toast while the serial field is empty. It then expects a
 * padded serial to be stored trimmed, followed by the rest of the start chain: the main menu, a
 * registered device and the login flag. The second test cancels and expects the screen to finish
 * with no product on the server.
 */
package image.canon.connect;

import static image.canon.TestSupport.*;
import static image.canon.connect.ConnectSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import image.canon.R;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.SerialNumberRegisterActivity;
import image.canon.constant.Constants;
import server.AreaStart;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SerialNumberRegisterActivityTest {
    LocalServer server;
    LocalServer.User user;
    SerialNumberRegisterActivity screen;

    @Before
    public void setUp() {
        server = LocalServer.start();
        user = signedIn("ann@example.com");
        Constants.loginMode = 0;
        Intent open = new Intent(app(), SerialNumberRegisterActivity.class).putExtra("productName", "Model C");
        screen = Robolectric.buildActivity(SerialNumberRegisterActivity.class, open).setup().get();
    }

    @Test
    public void serialRegistersTheProductThenTheChainOpensTheMainMenu() {
        screen.findViewById(R.id.tv_register).performClick();
        // Idling the main looper runs whatever the click posted, so the toast is recorded before
        // it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.number_not_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_serial_number)).setText(" SN-123 ");
        screen.findViewById(R.id.tv_register).performClick();
        started(MainMenuActivity.class);
        // The first product the start area holds for this user is the one the screen registered.
        JsonObject product = server.area(AreaStart.class).products(user).get(0);
        assertEquals("Model C", product.get("productName").getAsString());
        assertEquals("SN-123", product.get("serialNumber").getAsString());
        assertTrue(user.devices.containsKey("dev-1"));
        assertTrue(pref("isLogin"));
    }

    @Test
    public void cancelFromTheMainMenuJustCloses() {
        screen.findViewById(R.id.tv_cancellation).performClick();
        assertTrue(screen.isFinishing());
        // Cancelling must not register anything, so the user's product list stays empty.
        assertTrue(server.area(AreaStart.class).products(user).isEmpty());
    }
}
