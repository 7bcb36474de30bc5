/*
 * Checks storage permission every time the page resumes and, once it is available, has
 * AlbumManager refresh the album list. permissionDenied records a refusal so later resumes do not
 * show the dialog again. Android 14 and later rely on the app-wide permission status, while older
 * versions ask only for the permissions still missing. openUploadActivity sorts the files picked
 * in AlbumManager and passes them to UploadImageActivity as "albumFiles".
 */
package image.canon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import b9.ActivityHelper;

import image.canon.R;
import image.canon.app.MyApplication;
import image.canon.util.media.ImageFile;

import j8.AlbumManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import logging.AppLogger;
import t8.ToastUtil;

/**
 * 上传图片列表页面,显示指定路径下的图片列表
 * 父类：{@link BaseActivity}<br>
 *
 */
public class UploadImageListActivity extends BaseActivity {
    /**
     * Built in onCreate with an ActivityHelper, which is then attached back to it.
     */
    public AlbumManager albumManager;

    /**
     * Static, so it is read once when the class is loaded.
     */
    public static final String[] permissions = MyApplication.getStoragePermissions();

    // Set once the user refused the storage permission, so a resume does not ask again.
    public boolean permissionDenied;

    /**
     * 初始化布局文件
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_list);
        ActivityHelper activityHelper = new ActivityHelper(this);
        albumManager = new AlbumManager(this, activityHelper);
        activityHelper.attach(albumManager);
    }

    /**
     * 重写 onResume 方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from settings or the permission dialog loads
        // albums again without restarting the page; a refused permission is not asked again.
        requestStoragePermissions();
    }

    /**
     * 请求存储权限
     */
    public final void requestStoragePermissions() {
        // On Android 14 and later, any status other than DENIED loads the albums.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (MyApplication.getStoragePermissionStatus() != MyApplication.StoragePermissionStatus.DENIED) {
                loadAlbums();
            } else if (!permissionDenied) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        } else {
            // Older versions request only the permissions that are not yet granted.
            String[] deniedPermissions = getDeniedPermissions(this, permissions);
            if (deniedPermissions.length == 0) { // 检查上下文中是否所有需要的权限都已授予
                loadAlbums();
            } else if (!permissionDenied) {
                ActivityCompat.requestPermissions(this, deniedPermissions, 1);
            }
        }
    }

    /**
     * 获取被禁止的权限
     *
     * @param context     Activity
     * @param permissions 权限
     * @return 未授予的权限
     */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        // Example: with two permissions of which one is granted, the result holds only the other;
        // an empty array means all are granted.
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * 重写 onRequestPermissionsResult 方法
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The decision uses the app-wide status rather than grantResults; a refusal sets
        // permissionDenied so onResume will not ask again.
        if (MyApplication.getStoragePermissionStatus() != MyApplication.StoragePermissionStatus.DENIED) {
            loadAlbums(); // 权限未被拒绝时重新加载相册
        } else {
            permissionDenied = true;
            showErrorToast();
        }

    }

    /**
     * 加载相册
     */
    public final void loadAlbums() {
        albumManager.refresh();
    }

    /**
     * 显示错误提示
     */
    public final void showErrorToast() {
        ToastUtil.show(this.getResources().getString(R.string.error_failed));
    }

    /**
     * 重写 onBackPressed 方法
     */
    @Override
    public void onBackPressed() {
        // 清除 albumManager
        albumManager.release();
        // Calls finish directly after releasing the manager instead of the default back handling.
        super.finish();
    }

    /**
     * 打开上传页面
     */
    public void openUploadActivity() {
        AppLogger.debug("PerformanceTest-ResponseTime", "Click the execute button time -- "+System.currentTimeMillis());
        Intent intent = new Intent(this, UploadImageActivity.class);
        // Copies the selected array into an ArrayList so it can be sorted and sent as a parcelable
        // list; the sort order becomes the upload order, because UploadImageActivity works through
        // the files by position.
        ArrayList<ImageFile> selectedPaths = new ArrayList<>(Arrays.asList(this.albumManager.getSelectedFiles()));
        Collections.sort(selectedPaths);
        intent.putExtra("albumFiles", selectedPaths);// 选中文件
        startActivity(intent);

        // Hides the indicator once the upload page has been started.
        hideLoading();
    }
}
