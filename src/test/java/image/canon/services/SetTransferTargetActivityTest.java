/*
 * Builds an asset tree on the server for the linked Frameio service in setUp: one account, two
 * teams (one with nothing under it), one project and two folders, and keeps their ids. pick waits
 * until the activity has stopped fetching and shows exactly the expected names, then clicks the
 * named row, so each test walks down the tree one level per pick. The tests check that the ids of
 * the chosen path are saved as the target, that a folder removed from the server is refused with
 * nothing saved, and that a target saved under an earlier link is set again from
 * SetServiceActivity.
 */
package image.canon.services;

import static image.canon.services.ServicesSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import image.canon.R;
import image.canon.activity.SetServiceActivity;
import image.canon.activity.SetTransferTargetActivity;
import server.AreaServices;

/** Frame.io's transfer target: chosen account -> team -> project -> folder, and set again after a new link. */
@RunWith(RobolectricTestRunner.class)
public class SetTransferTargetActivityTest {
    AreaServices area;
    /**
     * Ids returned by addAsset, used to match the saved path and to remove a folder on the server.
     */
    String account, studio, wedding, raw, edits;

    @Before
    public void setUp() {
        area = signIn();
        set("Frameio", "{\"connected\":true}");
        // A null parent puts the account at the top level.
        account = area.addAsset(user, null, "account", "Ann");
        studio = area.addAsset(user, account, "team", "Studio");
        area.addAsset(user, account, "team", "Empty team");
        wedding = area.addAsset(user, studio, "project", "Wedding");
        raw = area.addAsset(user, wedding, "folder", "Raw");
        edits = area.addAsset(user, wedding, "folder", "Edits");
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Names of the displayed items, in display order.
     */
    static List<String> shown(SetTransferTargetActivity a) {
        List<String> names = new ArrayList<>();
        a.displayedItems.forEach(i -> names.add(i.getName()));
        return names;
    }

    /** Waits for the level, then clicks its row (as laid out on the screen). */
    static void pick(SetTransferTargetActivity a, List<String> level, String name) {
        waitUntil(() -> !a.fetching && shown(a).equals(level));
        RecyclerView rows = a.findViewById(R.id.rv_target);
        // 300 ms of main-looper time lets the list lay out the new level; the child count must
        // then equal the level size, so no rows from the earlier level remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(level.size(), rows.getChildCount());
        // The position comes from the expected list, and the row's label is checked before the
        // click.
        View row = rows.findViewHolderForAdapterPosition(level.indexOf(name)).itemView;
        assertEquals(name, text(row.findViewById(R.id.tv_target_name)));
        row.performClick();
    }

    @Test
    public void aFolderIsChosenLevelByLevelAndSaved() {
        SetTransferTargetActivity a = Robolectric.buildActivity(SetTransferTargetActivity.class).setup().get();
        pick(a, List.of("Ann"), "Ann");
        pick(a, List.of("Studio", "Empty team"), "Empty team"); // nothing under it: the level stays
        pick(a, List.of("Studio", "Empty team"), "Studio");
        pick(a, List.of("Wedding"), "Wedding");
        // Folders are the last level; the toolbar title changes to the svc_frameio_005_a1_04
        // string there.
        waitUntil(() -> shown(a).equals(List.of("Raw", "Edits")));
        assertEquals(a.getString(R.string.svc_frameio_005_a1_04), text(a.findViewById(R.id.toolbar_title)));

        // The toolbar's left button goes back up one level, to the projects.
        a.findViewById(R.id.toolbar_left_imageView).performClick();
        pick(a, List.of("Wedding"), "Wedding");
        pick(a, List.of("Raw", "Edits"), "Edits");
        TextView submit = a.findViewById(R.id.tv_action);
        // Submit is enabled once a folder has been picked.
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil(a::isFinishing);
        String path = area.info(user, "Frameio").getAsJsonObject("target").get("path").toString();
        // The saved path is matched as text holding the four ids in order from account to folder;
        // the assert message shows the path if it fails.
        assertTrue(path, path.matches(".*" + account + ".*" + studio + ".*" + wedding + ".*" + edits + ".*"));
    }

    @Test
    public void aFolderGoneFromTheServiceIsRefused() {
        SetTransferTargetActivity a = Robolectric.buildActivity(SetTransferTargetActivity.class).setup().get();
        pick(a, List.of("Ann"), "Ann");
        pick(a, List.of("Studio", "Empty team"), "Studio");
        pick(a, List.of("Wedding"), "Wedding");
        waitUntil(() -> shown(a).equals(List.of("Raw", "Edits")));
        // The folder is removed on the server after it was listed, so the app still shows it and
        // only the submit finds it gone.
        area.assets.get(user.id).removeIf(asset -> edits.equals(asset.get("id").getAsString()));
        pick(a, List.of("Raw", "Edits"), "Edits");
        a.findViewById(R.id.tv_action).performClick();
        // Waits for the submit reply rather than for the screen to close, since a refusal keeps it
        // open.
        waitUntil(() -> !a.submitting);
        assertEquals(a.getString(R.string.svc_frameio_001_e13_03), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A refused submit writes no target.
        assertFalse(area.info(user, "Frameio").has("target"));
    }

    @Test
    public void aTargetFromAnEarlierLinkIsSetAgainFromTheServiceScreen() throws Exception {
        set("Frameio", "{\"target\":{\"status\":\"OK\",\"path\":[{\"type\":\"account\",\"id\":\"" + account
                + "\"},{\"type\":\"team\",\"id\":\"" + studio + "\"},{\"type\":\"project\",\"id\":\"" + wedding
                + "\"},{\"type\":\"folder\",\"id\":\"" + raw + "\"}]}}");
        assertEquals("drivelogin://", redirectOf("https://api.cloudsvc.example/getServiceToken?userid=" + token
                + "&appRedirectUrl=drivelogin://&os=android&service=Frameio"));
        ActivityController<SetServiceActivity> c = open("Frameio");
        SetServiceActivity s = c.get();
        // With a saved target the screen shows the action to set it again and the e12_02 message.
        assertEquals(View.VISIBLE, s.actionLayout.getVisibility());
        assertEquals(s.getString(R.string.svc_frameio_001_e12_02), text(s.transferTargetMessageText));

        click(s.actionText);
        // The action makes the screen restart with a new intent; after the reload the server still
        // reports OK and the folder name Raw is shown.
        comesBack(c, awaitStarted());
        assertEquals("OK", area.info(user, "Frameio").getAsJsonObject("target").get("status").getAsString());
        assertEquals(View.VISIBLE, s.transferTargetInfoLayout.getVisibility());
        assertEquals("Raw", text(s.transferFolderText));
    }
}
