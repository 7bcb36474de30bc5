/*
 * Shows the files handed over in the "albumFiles" extra as a three-column grid and uploads them
 * one at a time. A click on the upload button checks the size limit, sums the sizes and sends a
 * begin-upload request through UploadHelper; the reply arrives in onBeginUpload or onUploadError.
 * onBeginUpload fills uploadKeys, registers a single UploadManager listener and starts the first
 * file. Each onComplete advances currentIndex until the last key is done, then posts a
 * "ChangeImage" event and returns to the main menu. uploadKeys, selectedPaths and imageFiles are
 * read at the same currentIndex, so they must stay in the same order.
 */
package image.canon.activity;

import a9.UploadView;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.canon.R;
import image.canon.adapter.AlbumSelectedShowAdapter;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.BeginUpload;
import image.canon.util.media.ImageFile;

import j8.UploadHelper;

import java.util.ArrayList;
import java.util.List;

import n8.DownloadManager;
import n8.RequestConfig;

import r7.UploadManager;

import logging.AppLogger;
import t8.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import w7.DownloadCallback;

/**
 * 图片上传页面
 *
 */
public class UploadImageActivity extends BaseActivity implements UploadView {
    // 顶部导航栏按钮
    public ImageView leftImageView;
    public ImageView rightImageView;
    public TextView titleText;

    // 上传图片的recyclerview控件
    public RecyclerView albumRecyclerView;

    // 上传按钮
    public TextView uploadButton;

    // 上传处理工具
    public UploadHelper uploader;

    // 上传图片的路径
    public final List<String> selectedPaths = new ArrayList<>();
    // 获取S3的key
    public final List<String> uploadKeys = new ArrayList<>();
    // 上传列表
    public List<String> uploadItems;
    // 正在上传的图片索引
    public int currentIndex = 0;
    // 文件总大小
    public long totalSize = 0;

    /**
     * Replaced in initData by the list read from the intent, so this empty list only applies
     * before onCreate runs.
     */
    public List<ImageFile> imageFiles = new ArrayList<>();

    /**
     * Created once per screen by registerUploadListener and removed from UploadManager in
     * onDestroy.
     */
    public UploadManager.UploadListener uploadListener;

    /**
     * 初始化布局文件
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);

        // Order matters: initData and setClickListeners use the views that initViews looks up.
        initViews();
        initData();
        setClickListeners();
    }

    /**
     * 初始化View
     */
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false); //隐藏标题
        }

        titleText = findViewById(R.id.toolbar_title);
        leftImageView = findViewById(R.id.toolbar_left_imageView);
        rightImageView = findViewById(R.id.toolbar_right_imageView);
        uploadButton = findViewById(R.id.tv_upload);

        albumRecyclerView = findViewById(R.id.upload_album_recycleview);
        // Three columns per row.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        albumRecyclerView.setHasFixedSize(true);
    }

    /**
     * 初始化View数据
     */
    public void initData() {
        titleText.setText(R.string.upld_upld_001_a1);
        uploader = new UploadHelper(this, this);

        // From Android 13 the typed overload is used; older versions use the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            imageFiles = getIntent().getParcelableArrayListExtra("albumFiles", ImageFile.class);
        } else {
            imageFiles = getIntent().getParcelableArrayListExtra("albumFiles");
        }

        // Runs before the adapter is built so the grid is given selectedPaths after the helper has
        // had it together with the received files.
        uploader.prepare(selectedPaths, imageFiles);

        AlbumSelectedShowAdapter adapter = new AlbumSelectedShowAdapter(this, selectedPaths, 100);
        albumRecyclerView.setAdapter(adapter);
    }

    /**
     * 注册点击事件
     */
    public void setClickListeners() {
        leftImageView.setOnClickListener(this::onLeftClick);
        rightImageView.setOnClickListener(this::onRightClick);
        uploadButton.setOnClickListener(this::onUploadClick);
    }

    /**
     * 左点击事件处理
     *
     * @param v View控件
     */
    private void onLeftClick(View v) {
        finish();
    }

    /**
     * 右键点击事件处理
     *
     * @param v View控件
     */
    private void onRightClick(View v) {
        returnToMainMenu();
    }

    /**
     * 返回主菜单
     */
    public final void returnToMainMenu() {
        Intent returnIntent = new Intent(this, MainMenuActivity.class);
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(returnIntent);
    }

    /**
     * 上传按钮点击事件处理
     *
     * @param v View控件
     */
    private void onUploadClick(View v) {
        // With nothing selected, only a message is shown and no loading indicator appears.
        if (selectedPaths.size() > 0) {
            showLoading();

            // 上传前先验证每一个文件的大小是否小于2G
            if (uploader.isWithinSizeLimit(imageFiles)) {
                // Reset on every click so a second attempt does not add to the previous total;
                // calculateTotalSize gets a fresh uploadItems list and a starting total of 0.
                totalSize = 0;
                uploadItems = new ArrayList<>();

                totalSize = uploader.calculateTotalSize(uploadItems, totalSize, imageFiles);

                AppLogger.debug("ihub", "---totalSize-->>" + totalSize);
                // The reply comes back through onBeginUpload on success or onUploadError on
                // failure.
                uploader.sendRequest(uploader.buildRequest(totalSize, uploadItems,true));
            } else {
                hideLoading();
                showMessage(getString(R.string.not_exceed_2g));
            }
        } else {
            showMessage(getString(R.string.select_image_first));
        }
    }

    /**
     * 注册上传状态监听器
     */
    public final void registerUploadListener() {
        // Keeps one listener even if onBeginUpload runs again for a later batch; without this
        // guard another listener would be added and each finished file would trigger onComplete
        // more than once.
        if (uploadListener != null) { // one listener per screen, whatever the number of batches
            return;
        }
        uploadListener = new UploadManager.UploadListener() {
            @Override
            public void onNetworkError() {
                hideLoading();
                showMessage(getString(R.string.NetworkError));
            }

            @Override
            public void onNotFound() {
                hideLoading();
                showMessage(getString(R.string.NoDataItemIsFound));
            }

            @Override
            public void onComplete() {

                AppLogger.debug("ihub", "---number--->>>" + currentIndex);

                // Example: with 3 keys, completions at index 0 and 1 move on to 1 and 2; at index
                // 2, which equals size − 1, the batch is finished.
                if (currentIndex < uploadKeys.size() - 1) {
                    currentIndex++;
                    uploadCurrentImage();
                } else {
                    AppLogger.debug("ihub", "---all completed--->>>");
                    hideLoading();

                    // The event is posted before leaving so listeners can refresh their images.
                    EventBus.getDefault().post( new MessageEvent("ChangeImage"));

                    // 所有图片上传完成，返回 MainMenuActivity
                    returnToMainMenu();
                }
            }
        };
        UploadManager.getInstance().addListener(uploadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this screen's listener so UploadManager stops calling back into a destroyed
        // activity.
        UploadManager.getInstance().removeListener(uploadListener);
    }

    /**
     * 显示消息
     * @param message 消息内容
     */
    public final void showMessage(String message) {
        // The toast is posted to the UI thread so this method can be called from any thread,
        // including upload callbacks.
        runOnUiThread(() -> ToastUtil.show(message));
    }

    /*****************************************
     *                  API 接口              *
     *****************************************/
    /**
     * 从API服务端获取上传必要字段接口返回处理
     *
     * @param beginUpload 接口返回数据对象
     */
    @Override
    public void onBeginUpload(BeginUpload beginUpload) {
        // Continues only when the server returned one item for each entry in uploadItems; a null
        // or mismatched reply ends with the failure message.
        if (beginUpload != null && beginUpload.getItems().size() == uploadItems.size()) {
            // Restarts at the first file for this batch.
            currentIndex = 0;
            uploader.fillUploadKeys(uploadKeys, beginUpload);
            registerUploadListener();
            // If the helper does not allow the total size, a DownloadManager request runs first;
            // the upload starts only on its success, and on failure the loading indicator is just
            // hidden.
            if (uploader.isUploadAllowed(totalSize)) {
                uploadCurrentImage();
            } else {
                DownloadCallback callback = new DownloadCallback() {
                    @Override
                    public void onSuccess(String data) {
                        uploadCurrentImage();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                    }
                };
                DownloadManager.getInstance().request(this,
                        RequestConfig.getInstance(), callback);
            }

        } else {
            hideLoading();
            showMessage(getString(R.string.check_upload_failed));
        }
    }

    /**
     * 上传当前图片
     */
    public final void uploadCurrentImage() {
        // Key, path, size and name are all taken at currentIndex, so the three lists must line up
        // index by index.
        String amzKey = uploadKeys.get(currentIndex);
        Uri uri = Uri.parse(selectedPaths.get(currentIndex));// 本地图片路径
        long fileSize = imageFiles.get(currentIndex).getSize();
        String name = imageFiles.get(currentIndex).getName();

        UploadManager.getInstance().upload(amzKey, name, uri, fileSize,30);
    }

    /**
     * 从API服务端获取上传必要字段接口报错处理
     * @param errorMessage 接口返回错误时的错误码
     */
    @Override
    public void onUploadError(String errorMessage) {
        hideLoading();
        // The code is compared as a string; only "430" gets its own message, and every other code
        // shows the network error.
        if ("430".equals(errorMessage)) {
            showMessage(getString(R.string.video_files_not_supported));
        } else {
            showMessage(getString(R.string.NetworkError));
        }
    }
}
