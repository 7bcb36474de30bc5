/*
 * Tests MainSelectImageActivity, the grid where files are picked for deleting, transferring or
 * downloading, against the local server. setUp gives the user 25 files over two upload days. The
 * server pages them 20 at a time, with lastKey marking that more remain. open() starts the grid
 * with the "all" filter plus an action and an operation, then waits for the first load. Selections
 * live in the shared Constants.selectedItems and Constants.selectMode, where mode 2 follows select
 * all. The test registers itself on EventBus only while a deletion runs, to record the message the
 * grid posts.
 */
package image.canon.imagegrid;

import static image.canon.TestSupport.waitUntil;
import static image.canon.imagegrid.GridSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import image.canon.R;
import image.canon.activity.MainSelectImageActivity;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MessageEvent;
import image.canon.constant.Constants;
import server.AreaImageGrid;
import server.AreaSortation;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainSelectImageActivityTest {
    LocalServer.User user;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        user = signedIn("ann@example.com");
        for (int i = 0; i < 25; i++) {
            // img00 to img11 are uploaded one day ago and img12 to img24 two days ago, which gives
            // the grid two day headers.
            file(user, String.format("img%02d.jpg", i), i < 12 ? 1 : 2, 0);
        }
    }

    /**
     * Records each MessageEvent text while this test is registered on the bus.
     */
    @Subscribe
    public void onEvent(MessageEvent e) {
        events.add(e.getMessage());
    }

    /** Started as the main menu's album row starts it, with the filters and the action. */
    MainSelectImageActivity open(String action, String operation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSelectImageActivity.class)
                .putExtra("filterName1", "all").putExtra("action", action).putExtra("operation", operation);
        MainSelectImageActivity a = Robolectric.buildActivity(MainSelectImageActivity.class, intent).setup().get();
        waitUntil(() -> !a.progressDialog.isShowing());
        return a;
    }

    /**
     * Waits out the screen's tap guard before tapping, so that a tap right after an earlier one is
     * not dropped.
     */
    static void click(View v) {
        try {
            Thread.sleep(510); // the screen ignores a second tap within 500 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /**
     * Returns the index-th file cell, counting only children of view type 1, so day headers are
     * skipped; the 100000-pixel-tall layout makes the list build every row.
     */
    static View cell(MainSelectImageActivity a, int index) {
        RecyclerView list = a.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // seen++ compares before it increments, so index 0 matches the first file cell.
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 1 && seen++ == index) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + index);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content)).getText().toString();
    }

    @Test
    public void theGridShowsDaysInTwoColumnsAndLoadsMoreByLastEvaluatedKey() {
        // This 26th file was uploaded one day ago and is kept 4 days, so it shows 3 days left.
        file(user, "a.jpg", 1, 4);
        MainSelectImageActivity a = open("Deletion", "Deletion");
        // Only the first 20 of the 26 files arrive, and lastKey stays set for the next page.
        assertEquals(20, a.selectedMenus.size());
        assertNotNull(a.lastKey);
        // The two MainMenuBean items are the headers for the two upload days.
        assertEquals(2, a.items.stream().filter(i -> i instanceof MainMenuBean).count());
        TextView soon = cell(a, 0).findViewById(R.id.tv_file_left_day);
        assertEquals("3", soon.getText().toString());
        // The second cell holds a permanent file (storage 0), so it has no days-left label.
        assertEquals(View.GONE, cell(a, 1).findViewById(R.id.tv_file_left_day).getVisibility());

        a.refreshLayout.autoLoadMore();
        // A null lastKey and a closed progress dialog show that the last page has arrived.
        waitUntil(() -> a.lastKey == null && !a.progressDialog.isShowing());
        assertEquals(26, a.selectedMenus.size());
    }

    @Test
    public void anEmptyListOffersRetry() {
        // With no files, the grid should show its empty view with a retry button.
        user.files.clear();
        MainSelectImageActivity a = open("Deletion", "Deletion");
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 1080, 1920);
        assertNotNull(a.emptyView.getParent());
        file(user, "late.jpg", 0, 0);
        // The file added just before makes the retry load exactly one cell.
        click(a.retry);
        waitUntil(() -> a.selectedMenus.size() == 1);
    }

    @Test
    public void aTapSelectsOneAndSelectAllCountsTheRestOnTheServer() {
        MainSelectImageActivity a = open("Deletion", "Deletion");
        // A plain click is enough here, as no tap came before it.
        cell(a, 0).performClick();
        assertEquals("1", a.selectCountTextView.getText().toString());
        assertEquals(1, Constants.selectedItems.size());

        click(a.selectAll);
        waitUntil(() -> Constants.selectMode == 2);
        // The count shows all 25 files from the server's total, while only the 20 loaded ones are
        // in selectedItems.
        assertEquals("25", a.selectCountTextView.getText().toString());
        assertEquals(20, Constants.selectedItems.size());
    }

    @Test
    public void deletingAllDeletesLoadedKeysInBatchesAndTheRestByFilter() {
        // Registered before the deletion, so the grid's change message is caught; it is
        // unregistered once the screen finishes.
        EventBus.getDefault().register(this);
        MainSelectImageActivity a = open("Deletion", "Deletion");
        click(a.selectAll);
        waitUntil(() -> Constants.selectMode == 2);
        click(a.sendButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.text_cancel), ((TextView) confirm.findViewById(R.id.tv_cancel)).getText().toString());
        TextView sure = confirm.findViewById(R.id.tv_sure);
        assertEquals(a.getString(R.string.text_ok), sure.getText().toString());
        sure.performClick();
        waitUntil(a::isFinishing);
        EventBus.getDefault().unregister(this);
        // The five files never loaded are deleted as well, so none remain.
        assertTrue(user.files.isEmpty());
        assertTrue(events.contains("ChangeImage"));
    }

    @Test
    public void aTransferToAnUnconnectedServiceIsRefused() {
        // The operation is the service string that the test later connects as Googledrive.
        MainSelectImageActivity a = open("Transfer", RuntimeEnvironment.getApplication().getString(R.string.svc_svcset_001_b2));
        cell(a, 0).performClick();
        click(a.sendButton);
        // The refusal is the first dialog after the progress dialog closes, so the wait also
        // requires the latest dialog to be a different one.
        waitUntil(() -> !a.progressDialog.isShowing() && ShadowDialog.getLatestDialog() != a.progressDialog);
        assertEquals(a.getString(R.string.com_002_a5_09), dialogText());
        assertTrue(area(AreaImageGrid.class).transfers(user).isEmpty());

        // Marking the service connected on the server lets the second press go through.
        area(AreaSortation.class).serviceInfo(user, "Googledrive").addProperty("connected", true);
        ShadowDialog.getLatestDialog().dismiss();
        click(a.sendButton);
        waitUntil(a::isFinishing);
        assertEquals("Googledrive", area(AreaImageGrid.class).transfers(user).get(0).get("service").getAsString());
    }

    /** Presses the action button, agrees to the policy and sends the upload form with this title. */
    static void sendToYouTube(MainSelectImageActivity a, String title) {
        click(a.sendButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the upload
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("YouTubeUpload")).getDialog();
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        form.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void aYouTubeTransferWithAnUntouchedPrivacyIsSentPrivate() {
        area(AreaSortation.class).serviceInfo(user, "YouTube").addProperty("connected", true);
        MainSelectImageActivity a = open("Transfer", RuntimeEnvironment.getApplication().getString(R.string.svc_svcset_001_b6));
        cell(a, 0).performClick();
        sendToYouTube(a, "Holiday");
        waitUntil(a::isFinishing);
        JsonObject sent = area(AreaImageGrid.class).transfers(user).get(0);
        assertEquals("Holiday", sent.get("title").getAsString());
        // The privacy choice is left untouched, and the transfer is expected to go out as private.
        assertEquals("private", sent.get("privacy").getAsString());
    }

    @Test
    public void aYouTubeTransferOfAllSendsTheFormWithEveryPage() {
        // Ten more files make 35, more than the first page of 20, so select all has to reach files
        // never loaded.
        for (int i = 25; i < 35; i++) {
            file(user, String.format("img%02d.jpg", i), 3, 0);
        }
        area(AreaSortation.class).serviceInfo(user, "YouTube").addProperty("connected", true);
        MainSelectImageActivity a = open("Transfer", RuntimeEnvironment.getApplication().getString(R.string.svc_svcset_001_b6));
        click(a.selectAll);
        waitUntil(() -> Constants.selectMode == 2);
        sendToYouTube(a, "Holiday");
        waitUntil(a::isFinishing);
        List<JsonObject> sent = area(AreaImageGrid.class).transfers(user);
        // Each of the 35 files gets its own transfer with the same form title.
        assertEquals(35, sent.size());
        for (JsonObject t : sent) {
            assertEquals("Holiday", t.get("title").getAsString());
        }
    }

    @Test
    public void aFailedSelectAllLeavesNothingToSend() {
        MainSelectImageActivity a = open("Download", "Download");
        cell(a, 0).performClick();
        // Clearing the server's tokens makes the select-all request fail.
        LocalServer.start().tokens.clear();
        click(a.selectAll);
        waitUntil(() -> !a.progressDialog.isShowing());
        // After the failure the count shows a message string instead of a number.
        assertEquals(a.getString(R.string.albm_002_a4_02), a.selectCountTextView.getText().toString());
        click(a.sendButton);
        assertEquals(a.getString(R.string.com_002_a1), dialogText());
    }

    @Test
    public void anExpiredFileIsNotDownloaded() {
        user.files.clear();
        // The only file was uploaded 31 days ago with 30 days of storage, so it has expired before
        // the download is tried.
        file(user, "gone.jpg", 31, 30);
        MainSelectImageActivity a = open("Download", "Download");
        cell(a, 0).performClick();
        click(a.sendButton);
        assertEquals(a.getString(R.string.com_002_a3), dialogText());
    }
}
