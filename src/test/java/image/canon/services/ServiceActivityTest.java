/*
 * Opens ServiceActivity against a local server, with a fresh sign-in for each test, and checks the
 * service rows, what tapping a row starts, and where back goes. open waits until six services are
 * loaded, then runs the main looper for 50 ms so the rows are bound before they are read. The
 * first test marks one service connected on the server and expects that row to say Connected while
 * the first row says Not connected. The second test shows that comeFlag sortationRule sends back
 * to MainMenuActivity with a refresh extra, and that with no active network the left button shows
 * a tip dialog and the screen stays open.
 */
package image.canon.services;

import static image.canon.services.ServicesSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import image.canon.R;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.ServiceActivity;
import image.canon.activity.SetServiceActivity;
import server.AreaServices;

/** The list of services with their connection state. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
    AreaServices area;

    @Before
    public void setUp() {
        area = signIn();
    }

    ServiceActivity open(Intent intent) {
        ServiceActivity a = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        waitUntil(() -> a.services.size() == 6);
        // The replies arrive on other threads, and layout and binding are posted after that; the
        // short idle lets them run before the rows are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return a;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachServiceIsListedWithItsStateAndOpensItsSettings() {
        area.info(user, "Googledrive").addProperty("connected", true);
        ServiceActivity a = open(new Intent(app(), ServiceActivity.class));
        View photos = a.serviceList.findViewHolderForAdapterPosition(0).itemView;
        View drive = a.serviceList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(a.getString(R.string.svc_svcset_001_b10), text(photos, R.id.tv_service_name));
        assertEquals("Not connected", text(photos, R.id.tv_connection));
        assertEquals(a.getString(R.string.svc_svcset_001_b2), text(drive, R.id.tv_service_name));
        assertEquals("Connected", text(drive, R.id.tv_connection));

        drive.performClick();
        Intent next = nextStarted();
        assertEquals(SetServiceActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen receives the service key under the lower-case extra servicename.
        assertEquals("Googledrive", next.getStringExtra("servicename"));
    }

    @Test
    public void backGoesWhereTheComeFlagSaysAndOfflineShowsTheTip() {
        Intent fromRules = new Intent(app(), ServiceActivity.class).putExtra("comeFlag", "sortationRule");
        ServiceActivity a = open(fromRules);
        a.onBackPressed();
        Intent menu = nextStarted();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("menuRefresh", menu.getStringExtra("menuRefresh"));
        // Back with this flag finishes the screen as well as starting the menu.
        assertTrue(a.isFinishing());

        ServiceActivity offline = open(fromRules);
        // The network is removed only after the screen has opened, so the offline state is seen
        // only by the back button's check.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offline.leftButton.performClick();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content);
        assertEquals(offline.getString(R.string.com_002_a5_02), tip.getText().toString());
        assertFalse(offline.isFinishing());
    }
}
