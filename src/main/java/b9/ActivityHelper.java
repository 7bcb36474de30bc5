/*
 * Wires the upload list screen's views to an AlbumManager. attach must run before show, showCount
 * or the dialog methods, because it sets the fields they use. The manager gets image check events
 * from the adapter, folder picks from the dialog and the upload tap, and the screen is refreshed
 * through show and showCount.
 */
package b9;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.canon.R;
import image.canon.activity.UploadImageListActivity;
import image.canon.adapter.UploadImageListAdapter;
import image.canon.view.upload.list.FolderDialog;

import j8.AlbumManager;

import model.FolderItem;

/**
 * Binds the views of the upload list screen to its AlbumManager: back, the folder picker, the image grid, the
 * number selected and the button that goes on to the upload.
 */
public class ActivityHelper {
    public final UploadImageListActivity activity;
    public AlbumManager manager;
    public TextView folderName;
    public TextView selectedCount;
    public UploadImageListAdapter adapter;
    public FolderDialog folderDialog;

    public ActivityHelper(UploadImageListActivity activity) {
        this.activity = activity;
    }

    public void attach(AlbumManager manager) {
        this.manager = manager;
        // The toolbar's back icon behaves the same as the system back button.
        activity.findViewById(R.id.toolbar_left_imageView).setOnClickListener(v -> activity.onBackPressed());
        folderName = activity.findViewById(R.id.tv_album_folder);
        folderName.setOnClickListener(v -> showFolderDialog());
        selectedCount = activity.findViewById(R.id.tv_selected_count);
        RecyclerView imageList = activity.findViewById(R.id.rv_upload_image_list);
        // The images are laid out in a three-column grid.
        imageList.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new UploadImageListAdapter(activity);
        // The manager is told of each check box change in the grid, so it can keep the selection
        // and its count.
        adapter.setCheckListener(manager);
        imageList.setAdapter(adapter);
        activity.findViewById(R.id.tv_upload_next).setOnClickListener(v -> manager.upload());
    }

    /** Shows the files of a folder. */
    public void show(FolderItem folder, int count) {
        folderName.setText(folder.name);
        // The whole image list is replaced, so the grid is redrawn in full rather than by item.
        adapter.setImages(folder.images);
        adapter.notifyDataSetChanged();
        showCount(count);
    }

    public void showCount(int count) {
        selectedCount.setText(String.valueOf(count));
    }

    public void showFolderDialog() {
        // With no folders nothing is shown. Each call builds a new dialog and replaces the field,
        // so dismissFolderDialog only reaches the most recent one.
        if (manager.folders.length > 0) {
            // A picked row's position goes to manager.selectFolder; the dialog is not closed here,
            // which is what dismissFolderDialog is for.
            folderDialog = new FolderDialog(activity, manager.folders, (v, position) -> manager.selectFolder(position));
            folderDialog.show();
        }
    }

    public void dismissFolderDialog() {
        // The null check covers calls made before any dialog was shown.
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.dismiss();
        }
    }
}
