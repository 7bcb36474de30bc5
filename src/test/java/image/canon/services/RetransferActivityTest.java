/*
 * Seeds the server's failed-transfer list for one service with three files, then follows the app
 * from the service settings screen into RetransferActivity and sends them again. The failure count
 * shown on the settings screen is 3, and the tapped layout starts RetransferActivity with the
 * service name. The five items are two day headers plus three files: a.jpg and b.mp4 are one day
 * old and share the first group, so the headers sit at positions 0 and 3. After the resend the
 * server list is empty, three resends are recorded for the user and the button is disabled.
 */
package image.canon.services;

import static image.canon.services.ServicesSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import image.canon.activity.RetransferActivity;
import image.canon.activity.SetServiceActivity;
import image.canon.bean.MainMenuBean;
import server.AreaServices;

/** The failed transfers of a service, by day, sent again. */
@RunWith(RobolectricTestRunner.class)
public class RetransferActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void theFailedFilesAreListedByDayAndSentAgain() {
        AreaServices area = signIn();
        set("Googledrive", "{\"connected\":true}");
        // Each entry "name:days" gives uploadingTime as now minus that many days in milliseconds;
        // for example c.cr3:3 gives now minus 259200000.
        long day = 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
        List<com.google.gson.JsonObject> failed = area.failed(user, "Googledrive");
        for (String f : new String[]{"a.jpg:1", "b.mp4:1", "c.cr3:3"}) {
            failed.add(JsonParser.parseString("{\"imageId\":\"" + f.split(":")[0] + "\",\"datePath\":\"d\",\"leftDay\":10,"
                    + "\"uploadingTime\":" + (now - Integer.parseInt(f.split(":")[1]) * day) + "}").getAsJsonObject());
        }
        SetServiceActivity s = open("Googledrive").get();
        assertEquals("3", text(s.sendFailCountText));
        click(s.sendFailLayout);
        Intent next = nextStarted();
        assertEquals(RetransferActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Googledrive", next.getStringExtra("serviceName"));

        RetransferActivity a = Robolectric.buildActivity(RetransferActivity.class, next).setup().get();
        waitUntil(() -> a.items.size() == 5);
        assertTrue(a.items.get(0) instanceof MainMenuBean);
        assertTrue(a.items.get(3) instanceof MainMenuBean);
        click(a.retransferText);
        waitUntil(() -> a.items.isEmpty() && !a.progressDialog.isShowing());
        assertTrue(failed.isEmpty());
        assertEquals(3, area.resent.get(user.id).size());
        assertFalse(a.retransferText.isEnabled());
    }
}
