/*
 * refresh queries the MediaStore for images and videos on a background thread and groups them by
 * bucket name. show, on the UI thread, rebuilds folders with an all-files folder at index 0,
 * restoring checked files and the shown folder by name. Each ImageFile object sits both in folder
 * 0 and in its own folder, so a check made in any folder is read back from folder 0. selectFolder
 * and onCheckChanged report the folder and counts to helper. upload needs a non-empty selection,
 * and release stops a pending load from being shown.
 */
package j8;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;

import b9.ActivityHelper;
import b9.ImageCheckListener;

import image.canon.R;
import image.canon.activity.UploadImageListActivity;
import image.canon.util.media.ImageFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FolderItem;

import t8.ToastUtil;

/**
 * The device's images and videos from the MediaStore, grouped by folder (the first folder holds them all), the
 * folder shown and the files selected for upload.
 */
public class AlbumManager implements ImageCheckListener {
    public final UploadImageListActivity activity;
    public final ActivityHelper helper;
    public FolderItem[] folders = new FolderItem[0];
    public int folderIndex = 0;
    /**
     * Written in release and read in refresh's runOnUiThread callback, both on the main thread.
     */
    public boolean released = false;

    public AlbumManager(UploadImageListActivity activity, ActivityHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    /**
     * Reads the media again off the main thread; the selection and the folder shown are kept.
     */
    public void refresh() {
        new Thread(() -> {
            Map<String, List<ImageFile>> files = query();
            activity.runOnUiThread(() -> {
                if (!released) {
                    show(files);
                }
            });
        }).start();
    }

    /** The media by folder name. */
    public Map<String, List<ImageFile>> query() {
        Map<String, List<ImageFile>> files = new LinkedHashMap<>();
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the id, 1 the media type, then
                // name, size, date taken and bucket.
                Uri base = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ImageFile file = new ImageFile();
                file.setPath(ContentUris.withAppendedId(base, cursor.getLong(0)).toString());
                file.setName(cursor.getString(2));
                file.setSize(cursor.getLong(3));
                file.setDateTaken(cursor.getLong(4));
                // A null bucket name becomes the key "null". The LinkedHashMap keeps the folders
                // in the order they first appear in the cursor.
                files.computeIfAbsent(String.valueOf(cursor.getString(5)), k -> new ArrayList<>()).add(file);
            }
        }
        return files;
    }

    public void show(Map<String, List<ImageFile>> byFolder) {
        // The query makes new ImageFile objects, so the old selection is matched through this set
        // by ImageFile's equals and hashCode.
        Set<ImageFile> selected = new HashSet<>(Arrays.asList(getSelectedFiles()));
        // The name of the folder shown before, or null on the first load, when folders is empty.
        String shown = folders.length > folderIndex ? folders[folderIndex].name : null;
        List<ImageFile> all = new ArrayList<>();
        List<FolderItem> list = new ArrayList<>();
        // A placeholder for the all-files folder, filled once every file has been gathered.
        list.add(null);
        for (Map.Entry<String, List<ImageFile>> e : byFolder.entrySet()) {
            ImageFile[] images = e.getValue().toArray(new ImageFile[0]);
            Arrays.sort(images);
            for (ImageFile file : images) {
                file.setSelected(selected.contains(file));
            }
            // The unsorted list holds the same objects as the folder's sorted array, so folder 0
            // shares them; it is sorted on its own afterwards.
            all.addAll(e.getValue());
            list.add(new FolderItem(e.getKey(), images));
        }
        ImageFile[] allImages = all.toArray(new ImageFile[0]);
        Arrays.sort(allImages);
        list.set(0, new FolderItem(activity.getString(R.string.upload_all_folder), allImages));
        folders = list.toArray(new FolderItem[0]);
        folderIndex = 0;
        for (int i = 0; i < folders.length; i++) {
            // If the folder shown before is gone, the index stays 0. If two folders share the
            // name, the later one wins.
            if (folders[i].name.equals(shown)) {
                folderIndex = i;
            }
        }
        selectFolder(folderIndex);
    }

    /** Shows the files of the folder at that position. */
    public void selectFolder(int position) {
        for (int i = 0; i < folders.length; i++) {
            folders[i].setSelected(i == position);
        }
        folderIndex = position;
        helper.show(folders[position], getSelectedFiles().length);
    }

    @Override
    public void onCheckChanged(CheckBox checkBox, int position) {
        // position indexes the shown folder's sorted array. That object is also in folder 0, so
        // the count read back includes this change.
        folders[folderIndex].images[position].setSelected(checkBox.isChecked());
        helper.showCount(getSelectedFiles().length);
    }

    /** The selected files. */
    public ImageFile[] getSelectedFiles() {
        List<ImageFile> selected = new ArrayList<>();
        // Before the first show there are no folders, and the selection is empty.
        if (folders.length > 0) {
            for (ImageFile file : folders[0].images) {
                if (file.isSelected()) {
                    selected.add(file);
                }
            }
        }
        return selected.toArray(new ImageFile[0]);
    }

    /** Goes on to the upload screen with the selection. */
    public void upload() {
        if (getSelectedFiles().length == 0) {
            ToastUtil.show(activity.getString(R.string.select_image_first));
            return;
        }
        // The loading indicator is not hidden here.
        activity.showLoading();
        activity.openUploadActivity();
    }

    /** The screen is left: a load still running is not shown. */
    public void release() {
        // A query already running still finishes, but its result is dropped in the UI callback.
        released = true;
        helper.dismissFolderDialog();
    }
}
