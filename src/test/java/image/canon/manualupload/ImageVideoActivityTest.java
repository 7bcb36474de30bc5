/*
 * Runs the image and video pager under Robolectric with every address it would load swapped for a
 * file in the app's cache directory. open creates the activity, rewrites its videoUrls list in
 * place and only then drives it through start, resume and visible, and both tests depend on that
 * order. Pages 0 to 8 get a .mp4 name and the rest a .png name, but every file holds the same
 * small PNG, so a video page and an image page differ here only by file name.
 */
package image.canon.manualupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.jzvd.Jzvd;

import image.canon.R;
import image.canon.TestSupport;
import image.canon.activity.ImageVideoActivity;

/** The pager of videos and images, given local files in place of the internet addresses it lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h600dp")
public class ImageVideoActivityTest {

    /** The screen shown, its addresses replaced by local files. */
    static ImageVideoActivity open() throws Exception {
        ActivityController<ImageVideoActivity> c = Robolectric.buildActivity(ImageVideoActivity.class).create();
        ImageVideoActivity a = c.get();
        File dir = a.getCacheDir();
        for (int i = 0; i < a.videoUrls.size(); i++) {
            // For i = 0 the file is page0.mp4, for i = 9 it is page9.png and for i = 10 it is
            // page10.png, so position 10, which both tests use, is an image page.
            File f = new File(dir, "page" + i + (i < 9 ? ".mp4" : ".png"));
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The width of 6 pixels is what the first test later checks to know the decoded
                // bitmap came from this file.
                Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            a.videoUrls.set(i, f.getPath());
        }
        return c.start().resume().visible().get();
    }

    @Test
    public void pagesShowTheVideosInThePlayerAndTheImagesDecoded() throws Exception {
        ImageVideoActivity a = open();
        RecyclerView pager = a.findViewById(R.id.rv_image_video);

        ManualUploadTest.row(pager, 0);
        ImageVideoActivity.VideoViewHolder first = (ImageVideoActivity.VideoViewHolder) pager.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, first.videoPlayer.getVisibility());
        assertEquals(View.GONE, first.imageView.getVisibility());
        // The player's source must be exactly the local path written in open, which shows the page
        // bound the rewritten list.
        assertEquals(a.videoUrls.get(0), first.videoPlayer.jzDataSource.getCurrentUrl().toString());

        // scrollToPosition does not lay out by itself. row then idles, measures and lays out the
        // pager so that a holder for position 10 exists.
        pager.scrollToPosition(10);
        ManualUploadTest.row(pager, 10);
        ImageVideoActivity.VideoViewHolder image = (ImageVideoActivity.VideoViewHolder) pager.findViewHolderForAdapterPosition(10);
        assertEquals(View.GONE, image.videoPlayer.getVisibility());
        // This is polled rather than checked once, because the drawable may only appear after
        // layout. A missing drawable, or one of another width, keeps the wait going.
        TestSupport.waitUntil(() -> {
            Drawable d = image.imageView.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 6;
        });
    }

    @Test
    public void swipingToAnImagePageStartsNoPlayer() throws Exception {
        ImageVideoActivity a = open();
        RecyclerView pager = a.findViewById(R.id.rv_image_video);
        ManualUploadTest.row(pager, 0);
        pager.smoothScrollToPosition(10);
        // Five seconds of main looper time let the smooth scroll and the snap finish before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(10, a.layoutManager.getPosition(a.snapHelper.findSnapView(a.layoutManager)));
        assertNull(Jzvd.CURRENT_JZVD);
    }
}
