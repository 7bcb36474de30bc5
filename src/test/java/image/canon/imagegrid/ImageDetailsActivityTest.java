/*
 * Tests ImageDetailsActivity against files placed on the local server with GridSupport.file.
 * open() starts the screen with an "imageid" extra, as a grid tap does, and waits for its progress
 * dialog to close. menu() taps the more button and then a row of the menu dialog, after finding
 * that dialog's RecyclerView and laying it out by hand. The tests cover the info rows and mailing
 * to a picked address, refusal for an expired file, the disabled service row, and play-time checks
 * for videos.
 */
package image.canon.imagegrid;

import static image.canon.TestSupport.waitUntil;
import static image.canon.imagegrid.GridSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import image.canon.R;
import image.canon.activity.ImageDetailsActivity;
import image.canon.activity.SelectAddressActivity;
import image.canon.constant.Constants;
import server.AreaImageGrid;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailsActivityTest {
    LocalServer.User user;

    @Before
    public void setUp() {
        user = signedIn("ann@example.com");
        // The credential expiry is set an hour ahead, so it lies in the future for the whole test.
        Constants.credentialExpiration = System.currentTimeMillis() + 60 * 60 * 1000L;
    }

    /** Started as a tap on a grid cell starts it. */
    ImageDetailsActivity open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class).putExtra("imageid", name);
        ImageDetailsActivity a = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        // Loading is asynchronous, and the progress dialog closing marks its end.
        waitUntil(() -> !a.progressDialog.isShowing());
        return a;
    }

    /** Opens the menu and taps its row. */
    static void menu(ImageDetailsActivity a, int row) {
        a.findViewById(R.id.iv_more).performClick();
        waitUntil(() -> ImageDetailsActivity.getDialog(a).isShowing());
        // The dialog's view tree is searched for its list, since the list has no id lookup here.
        RecyclerView list = find(ImageDetailsActivity.getDialog(a).getWindow().getDecorView());
        // Measuring and laying out by hand makes the list create its row views, which
        // getChildAt(row) needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
    }

    /**
     * Depth-first, in child order: returns the first RecyclerView at or under v, or null when
     * there is none.
     */
    static RecyclerView find(android.view.View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void theDetailsShowTheFileAndMailItToPickedAddresses() {
        // Uploaded one day ago with storage 0, so the file is permanent and cannot have expired.
        file(user, "a.jpg", 1, 0);
        JsonObject address = new JsonObject();
        address.addProperty("name", "Bob");
        address.addProperty("value", "bob@example.com");
        user.filter("address").add(address);
        ImageDetailsActivity a = open("a.jpg");
        RecyclerView info = a.findViewById(R.id.rv_info);
        assertEquals(5, info.getAdapter().getItemCount());

        menu(a, 0);
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final.
        Intent[] picker = new Intent[1];
        waitUntil(() -> (picker[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SelectAddressActivity.class.getName(), picker[0].getComponent().getClassName());
        SelectAddressActivity s = Robolectric.buildActivity(SelectAddressActivity.class, picker[0]).setup().get();
        waitUntil(() -> !s.progressDialog.isShowing());
        ListView list = s.findViewById(R.id.lv_address);
        // Checking row 0 picks Bob, the only address on the server.
        list.setItemChecked(0, true);
        s.findViewById(R.id.tv_send).performClick();
        waitUntil(s::isFinishing);
        // The local server records mails per user id, and the first one should carry Bob's address
        // and the file's name.
        JsonObject mail = area(AreaImageGrid.class).mails.get(user.id).get(0);
        assertEquals("bob@example.com", mail.getAsJsonArray("value").get(0).getAsString());
        assertEquals("a.jpg", mail.getAsJsonArray("Items").get(0).getAsString());
    }

    @Test
    public void anExpiredFileIsNotSentToAnotherService() {
        // Uploaded 31 days ago with 30 days of storage, the file is one day past its end.
        file(user, "old.jpg", 31, 30);
        ImageDetailsActivity a = open("old.jpg");
        // Row 1 starts sending to another service, which this expired file must not reach.
        menu(a, 1);
        waitUntil(() -> a.getString(R.string.file_expired).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aServiceRowDisabledForThePhotoLeavesEveryMenuRowTappable() {
        file(user, "a.jpg", 1, 0);
        ImageDetailsActivity a = open("a.jpg");
        menu(a, 1);
        waitUntil(() -> ImageDetailsActivity.getMode(a) == 11);
        RecyclerView list = find(ImageDetailsActivity.getDialog(a).getWindow().getDecorView());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertFalse(list.getChildAt(2).isClickable()); // YouTube takes videos only

        // The menu is opened again on the same list, and each row must be clickable once more, so
        // the disabled state set for the service choice must not persist.
        a.findViewById(R.id.iv_more).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int row = 0; row < list.getChildCount(); row++) {
            assertTrue("row " + row, list.getChildAt(row).isClickable());
        }
    }

    /** Opens the video and taps its player's start button. */
    ImageDetailsActivity play(String name) {
        ImageDetailsActivity a = open(name);
        RecyclerView pager = a.findViewById(R.id.rv_images);
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1920);
        // Position 0 is the opened video, shown by a VideoViewHolder whose player has a start
        // button.
        ImageDetailsActivity.VideoViewHolder holder = (ImageDetailsActivity.VideoViewHolder) pager.findViewHolderForAdapterPosition(0);
        holder.player.startButton.performClick();
        return a;
    }

    @Test
    public void aVideoTooLongForItsLimitIsNotPlayed() {
        // 20 × 60 × 1000 = 1,200,000 ms, a twenty-minute video that the screen refuses to play.
        file(user, "long.mp4", 1, 0).addProperty("playTime", 20 * 60 * 1000);
        ImageDetailsActivity a = play("long.mp4");
        waitUntil(() -> a.getString(R.string.imagegrid_video_not_playable).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPlayTimeWithAFractionLeavesTheScreenUsable() {
        // 90000.0 is 90 seconds stored as a JSON decimal; starting playback must not leave the
        // screen busy.
        file(user, "clip.mp4", 1, 0).addProperty("playTime", 90000.0);
        ImageDetailsActivity a = play("clip.mp4");
        waitUntil(() -> !a.progressDialog.isShowing());
        assertFalse(ImageDetailsActivity.isBusy(a));
    }
}
