/*
 * Drives the manual upload screens under Robolectric against a LocalServer and a fake media store.
 * setUp signs a user in, starts the server, stores the user id in encrypted preferences, resets
 * the static Constants, grants storage permissions and registers the Media provider. The image and
 * add helpers each put a row in Media.rows and register a byte stream at the content URI built
 * from that row's id. uploadScreen goes through the list screen, selects rows and builds the
 * upload screen from the intent the list screen starts. The tests then read the server's S3
 * objects, the user's files, toasts and started intents.
 */
package image.canon.manualupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static image.canon.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import S2.EncryptedPreferences;
import image.canon.R;
import image.canon.TestSupport;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.UploadImageActivity;
import image.canon.activity.UploadImageListActivity;
import image.canon.adapter.UploadImageListAdapter;
import image.canon.app.MyApplication;
import image.canon.constant.Constants;
import image.canon.util.media.ImageFile;
import server.AreaAws;
import server.LocalServer;

/**
 * The manual upload as the main menu starts it: the device's media in the list screen, the selection handed to
 * the upload screen, /beginUpload, the STS keys and the files in the local server's S3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ManualUploadTest {
    Application app;
    /**
     * A new server and user are made in setUp for each test, and the upload assertions read their
     * S3 objects and files.
     */
    LocalServer server;
    LocalServer.User user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        user = TestSupport.signIn("upload@example.test").user;
        server = LocalServer.start();
        // The signed-in user's id is stored under "userid" in the "encrypted" preferences, where
        // the screens read the account from.
        new EncryptedPreferences(app, "encrypted").putString("userid", user.id);
        Constants.region = "eu-west-1"; // as the bucket info of the start sets it
        // These fields are static, so a client or expiry left by an earlier test in the same run
        // would otherwise carry over.
        Constants.credentialExpiration = 0;
        Constants.s3Client = null;
        // With storage granted, the list screen can query media at once. The denial test overrides
        // this grant.
        shadowOf(app).grantPermissions(MyApplication.getStoragePermissions());
        // rows is static and outlives each test instance, so it must be emptied before the
        // provider is registered again.
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @Test
    public void listScreenShowsFoldersAndHandsOnTheSelectionNewestFirst() {
        image("IMG_1.jpg", "Camera", 1000);
        image("IMG_2.jpg", "Camera", 3000);
        image("shot.jpg", "Screenshots", 2000);
        UploadImageListActivity list = Robolectric.buildActivity(UploadImageListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_upload_image_list);
        // The adapter fills after the query returns, so the test waits for all three rows instead
        // of reading the count at once.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        TextView folder = list.findViewById(R.id.tv_album_folder);
        assertEquals("All", folder.getText().toString());

        pickFolder(folder, 2);
        assertEquals("Screenshots", folder.getText().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
        // In the Screenshots folder, row 0 is shot.jpg, the only file with that bucket name.
        row(grid, 0).performClick();
        pickFolder(folder, 0);
        row(grid, 2).performClick(); // IMG_1, the oldest
        // The count of 2 covers a file picked in another folder, so selections survive a folder
        // switch.
        assertEquals("2", ((TextView) list.findViewById(R.id.tv_selected_count)).getText().toString());

        list.findViewById(R.id.tv_upload_next).performClick();
        // Here shot.jpg, dated 2000, comes before IMG_1.jpg, dated 1000.
        List<ImageFile> handed = uploadIntent().getParcelableArrayListExtra("albumFiles", ImageFile.class);
        assertEquals("shot.jpg", handed.get(0).getName());
        assertEquals("IMG_1.jpg", handed.get(1).getName());
        assertEquals(2, handed.size());
    }

    @Test
    public void twoImagesOfTheMediaStoreReachS3AndTheMenuComesBack() throws Exception {
        // image returns the exact JPEG bytes it registered, so the S3 contents can be compared
        // byte for byte.
        byte[] first = image("IMG_1.jpg", "Camera", 1000);
        byte[] second = image("IMG_2.jpg", "Camera", 2000);
        UploadImageActivity upload = uploadScreen(0, 1);
        assertEquals(3, ((RecyclerView) upload.findViewById(R.id.upload_album_recycleview)).getAdapter().getItemCount()); // and the add button

        upload.findViewById(R.id.tv_upload).performClick();
        // awaitStarted polls until an activity is started, and that activity must be the main
        // menu.
        assertEquals(MainMenuActivity.class.getName(), awaitStarted().getComponent().getClassName());
        Map<String, AreaAws.S3Object> s3 = server.area(AreaAws.class).objects;
        String dir = "ihub-prd-content/images/original/" + user.id + "/";
        assertArrayEquals(first, s3.get(dir + "IMG_1.jpg").data);
        assertArrayEquals(second, s3.get(dir + "IMG_2.jpg").data);
        // The file-name metadata is the Base64 form of the display name, not the raw name.
        assertEquals(Base64.getEncoder().encodeToString("IMG_2.jpg".getBytes()), s3.get(dir + "IMG_2.jpg").meta.get("file-name"));
        assertEquals("30", s3.get(dir + "IMG_2.jpg").meta.get("initial-storage-period"));
        // The server records each upload against the user, so one entry is expected per uploaded
        // file.
        assertEquals(2, user.files.size());
    }

    @Test
    public void theAddButtonAfterTheThumbnailsLeadsBackToThePicker() {
        image("IMG_1.jpg", "Camera", 1000);
        image("IMG_2.jpg", "Camera", 2000);
        UploadImageActivity upload = uploadScreen(0, 1);
        // Positions 0 and 1 are the two thumbnails, so position 2 is the add button.
        android.view.View add = row(upload.findViewById(R.id.upload_album_recycleview), 2);
        assertEquals(android.view.View.VISIBLE, add.getVisibility());
        add.performClick();
        // The click only finishes the upload screen, leaving the picker beneath it.
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aRowBoundBeforeTheListIsLaidOutShowsItsOwnFile() {
        image("IMG_1.jpg", "Camera", 1000);
        image("IMG_2.jpg", "Camera", 2000);
        UploadImageListActivity list = Robolectric.buildActivity(UploadImageListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_upload_image_list);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        row(grid, 1).performClick();
        UploadImageListAdapter adapter = (UploadImageListAdapter) grid.getAdapter();
        // A fresh holder is created and bound by hand, outside any layout pass, so its check box
        // can only come from the adapter's record of the selection made on row 1.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        assertTrue(((UploadImageListAdapter.ImageViewHolder) holder).checkBox.isChecked());
    }

    @Test
    public void aSecondBatchFromTheSameScreenUploadsEveryFileAndReturnsOnce() throws Exception {
        image("IMG_1.jpg", "Camera", 1000);
        image("IMG_2.jpg", "Camera", 2000);
        UploadImageActivity upload = uploadScreen(0, 1);
        upload.findViewById(R.id.tv_upload).performClick();
        awaitStarted();

        upload.findViewById(R.id.tv_upload).performClick();
        awaitStarted();
        // Two batches of two files give four distinct entries, so the second batch did not replace
        // the first batch's objects.
        assertEquals(4, server.area(AreaAws.class).objects.size());
        shadowOf(Looper.getMainLooper()).idle();
        // After the queue is drained, no third start is waiting, so each batch opened the menu
        // once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFileOverTwoGigabytesIsRefusedBeforeAnythingIsSent() {
        image("IMG_1.jpg", "Camera", 1000);
        // 3L << 30 is 3221225472 bytes, three times 2^30, which is over the limit. Only the size
        // column is that large, and the stream holds a single byte.
        add("MVI_2.mp4", "Camera", 2000, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, new byte[1], 3L << 30);
        UploadImageActivity upload = uploadScreen(0, 1);
        upload.findViewById(R.id.tv_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.not_exceed_2g), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server, because the size check fails before any file is sent.
        assertTrue(user.files.isEmpty());
    }

    @Test
    public void aFileGoneFromTheDeviceEndsTheUploadWithNotFound() {
        image("IMG_1.jpg", "Camera", 1000);
        // The stream was registered under id 1, so the listed URI ending in 99 has nothing to
        // open.
        Media.rows.get(0).put(MediaStore.MediaColumns._ID, 99); // listed, but nothing behind its URI
        UploadImageActivity upload = uploadScreen(0);
        upload.findViewById(R.id.tv_upload).performClick();
        String notFound = app.getString(R.string.NoDataItemIsFound);
        waitUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.area(AreaAws.class).objects.isEmpty());
        // The menu was not started after the failure, so the upload ended instead of returning.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedAgainOnResume() {
        shadowOf(app).denyPermissions(MyApplication.getStoragePermissions());
        ActivityController<UploadImageListActivity> c = Robolectric.buildActivity(UploadImageListActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The denial is delivered while the activity is paused, which is how the system returns
        // from its permission dialog, and the resume that follows is the step being tested.
        c.pause();
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        c.resume();
        // assertSame checks for the same request object, so any new request made during resume
        // would fail the test.
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
    }

    /** The list screen as the menu opens it, the rows at these positions selected, and the upload screen it opens. */
    UploadImageActivity uploadScreen(int... rows) {
        UploadImageListActivity list = Robolectric.buildActivity(UploadImageListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_upload_image_list);
        // The wait ensures that every row of the fake media store is bound before any position is
        // clicked.
        waitUntil(() -> grid.getAdapter().getItemCount() == Media.rows.size());
        for (int r : rows) {
            row(grid, r).performClick();
        }
        list.findViewById(R.id.tv_upload_next).performClick();
        // The upload screen is built from the captured intent, which carries the albumFiles list
        // just as the system would deliver it.
        return Robolectric.buildActivity(UploadImageActivity.class, uploadIntent()).setup().get();
    }

    Intent uploadIntent() {
        // getNextStartedActivity removes the intent it returns, so a later call sees the activity
        // started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadImageActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    void pickFolder(TextView folder, int position) {
        folder.performClick();
        // Idling lets the folder dialog show, so that getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_content_list), position).performClick();
    }

    static android.view.View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A measure spec of 0 is UNSPECIFIED, and the fixed 400 by 3000 layout uses the same
        // numbers as the class's screen qualifiers. Together they make every row up to the list's
        // end get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 400, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it took off the queue, because a
        // local variable assigned in a lambda would have to be effectively final.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A JPEG made here and saved in the media store, as the camera would. */
    byte[] image(String name, String folder, long dateTaken) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed at quality 90 gives a small but real JPEG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] data = jpeg.toByteArray();
        // For images, the size column is the true byte count. add lets the video test pass a
        // larger one.
        add(name, folder, dateTaken, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, data, data.length);
        return data;
    }

    void add(String name, String folder, long dateTaken, int type, byte[] data, long size) {
        ContentValues row = new ContentValues();
        // The id is the new row's 1-based position. For example, the third row gets id 3, and the
        // stream below is registered at the URI ending in 3, because rows.size() is 3 once the row
        // is added.
        row.put(MediaStore.MediaColumns._ID, Media.rows.size() + 1);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, size);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        Media.rows.add(row);
        // Video rows are served from the video content URI and all other rows from the images URI,
        // so a row's type must match the URI the app opens.
        Uri base = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.withAppendedPath(base, String.valueOf(Media.rows.size())),
                () -> new ByteArrayInputStream(data));
    }

    /** The device's media store (Robolectric has none): the rows the test added, for any query. */
    public static class Media extends TestSupport.QueryProvider {
        /**
         * The list is static because Robolectric creates the provider instance itself, so the test
         * reaches the rows through the class.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The selection and sortOrder arguments are ignored and rows come back in insertion
            // order, so any date order the screens show is applied after the query.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column that the row never had comes back as null in the cursor.
                    values[i] = row.get(projection[i]);
                }
                c.addRow(values);
            }
            return c;
        }
    }
}
