/*
 * Drives a two-column, paged image grid where the user picks images and then runs one action on
 * them, chosen by the "action" and "operation" extras: download, send to an app, send to
 * addresses, transfer to a connected service, add to or delete from an album, delete, or change to
 * temporal. Pages are requested through ImagePresenter, whose view callbacks come back here and
 * keep fetching with lastKey until enough items or no key remain. The selection lives in static
 * Constants fields shared with the adapter and presenter, so each reset clears them together.
 * Selected keys are split into batches sent one at a time, with position counting the batch in
 * flight. When select-all counted everything on the server (selectMode 2) and unloaded pages
 * remain, submitSelection then pages a filter-based request through onSubmitAllResult before the
 * screen finishes.
 */
package image.canon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import w7.DownloadCallback;

import t7.CustomTabsHelper;


import image.canon.R;
import image.canon.adapter.MainImagesAdapter;
import image.canon.app.MyApplication;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.GetServiceInfo;
import image.canon.bean.respbean.SelectAll;
import image.canon.constant.Constants;
import image.canon.fragment.YouTubeUploadDialogFragment;
import image.canon.util.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import presenter.ImagePresenter;

import json.SortationRuleRequest;

import sendapp.SendAppHelper;

import n8.FileDownloader;
import n8.RequestConfig;
import n8.DownloadManager;

import logging.AppLogger;
import t8.ToastUtil;

import view.ImageSelectView;

/**
 * 一覧画面
 */
@Route(path = "/activity/MainSelectImageActivity")
public class MainSelectImageActivity extends BaseActivity implements ImageSelectView, YouTubeUploadDialogFragment.UploadListener {
    public Toolbar toolbar;
    public TextView titleTextView;
    public TextView selectCountTextView;
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MainImagesAdapter imagesAdapter;
    public View emptyView;
    public TextView selectAll;
    public ImageView back;
    /**
     * Two pairs of codes: 499 and 799 go to requestPermissions, 466 and 766 to the settings
     * screen. onRequestPermissionsResult maps 499 to 466 and 799 to 766, so later steps test only
     * the settings codes to choose between download and send.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 499;
    private static final int REQUEST_CODE_STORAGE_PERMISSION_APPLICATION = 799;
    private static final int REQUEST_CODE_SETTINGS_DOWNLOAD = 466;
    private static final int REQUEST_CODE_SETTINGS_APPLICATION = 766;
    public String[] storagePermissions = MyApplication.getStoragePermissions();
    /**
     * Page counter passed to handleFileList; reloadFirstPage sets it back to 1 and every follow-up
     * request raises it first.
     */
    public int page = 1;
    /**
     * Size of selectedMenus when the current load began. onFileListLoaded keeps fetching until 20
     * entries exist beyond it, and 0 marks a first load, after which all groups are expanded.
     */
    public int lastItemCount = 0;
    /**
     * Backing list handed to MainImagesAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<MultiItemEntity> items = new ArrayList<>();
    /**
     * Filled by the presenter while pages load and read by selectLoadedItems when select-all marks
     * what is already on screen.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    public ArrayList<MainMenuSecondBean> selectedMenus = new ArrayList<>();
    /**
     * Refilled by collectSelectedKeys on each action press, then cut into batches in keys.
     */
    public ArrayList<String> selectedKeys = new ArrayList<>();
    /**
     * Batches of selectedKeys of at most Constants.batchSize each, built by splitKeys; position
     * indexes the batch whose request is in flight, and each result callback sends the next until
     * position equals keys.size().
     */
    public List<List<String>> keys = new ArrayList<>();
    /**
     * Continuation key from the last file-list page; null means every page is loaded. It decides
     * whether select-all must query the server and whether submitSelection runs after the batches.
     */
    public SortationRuleRequest lastKey = null;
    public boolean isRefresh;
    public String filterName1, filterName2, filterValue1, filterValue2;
    public boolean isTime;
    public String action;
    public String operation;
    public String albumValue;

    public ImagePresenter presenter;
    public TextView retry;
    public Handler mainHandler;
    /**
     * Reset to 0 only when the action button is pressed, before the first batch is sent.
     */
    public int position = 0;
    public TextView sendButton;
    public static MainSelectImageActivity instance;
    public String serviceName;
    /**
     * A Handler built with no looper binds to the thread creating the activity, so the
     * SendAppHelper failure callback can hand its result to that thread; what 1 is the only code
     * sent and the only one handled.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int message = msg.what;
            if (message == 1) {
                hideLoading();
                // msg.obj is not read; the toast always shows the generic failure string.
                ToastUtil.show(getString(R.string.error_failed));
            }
        }
    };
    public AlertDialog permissionDialog;
    public YouTubeUploadDialogFragment.PrivacySetting privacySetting;
    public String youtubeTitle, youtubeDescription;

    /**
     * Runs after the system permission prompt, given a settings code. It reads the app-wide status
     * instead of grantResults. If still not granted and no rationale is to be shown, the dialog
     * leading to app settings opens; if a rationale is to be shown, nothing more happens and the
     * user has to press the action button again.
     */
    private void handlePermissionResult(int requestCode) {
        if (MyApplication.getStoragePermissionStatus() != MyApplication.StoragePermissionStatus.GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[0])) {

                showPermissionDialog(requestCode);

            }
        } else {
            if (REQUEST_CODE_SETTINGS_DOWNLOAD == requestCode) {
                startDownload();
            } else {
                startSend();
            }

        }


    }

    /**
     * Runs on return from the app settings screen. While the permission is still missing the
     * dialog is shown again, so the user loops between dialog and settings until granted or
     * cancelled; once granted, any dialog still up is dismissed and the pending action runs.
     */
    private void handleSettingsResult(int requestCode) {
        if (MyApplication.getStoragePermissionStatus() != MyApplication.StoragePermissionStatus.GRANTED) {
            showPermissionDialog(requestCode);
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            if (REQUEST_CODE_SETTINGS_DOWNLOAD == requestCode) {
                startDownload();
            } else {
                startSend();
            }
        }
    }

    /**
     * The loading dialog stays up until the presenter reports back; only the session-request
     * failure below hides it here.
     */
    private void startDownload() {
        showLoading();
        if (presenter != null) {
            presenter.setActionType(FirebaseAnalyticsHelper.ImageActionType.Download);
        }
        // With no valid session, DownloadManager.request runs first and the download starts only
        // from its onSuccess.
        if (presenter.hasValidSession()) {
            presenter.download();
        } else {
            DownloadManager.getInstance().request(this, RequestConfig.getInstance(), new DownloadCallback() {
                @Override
                public void onFailure(String error) {
                    hideLoading();
                }

                @Override
                public void onSuccess(String imagePath) {
                    presenter.download();
                }
            });
        }
    }

    private void startSend() {
        // Cleared before any sending starts so nothing from an earlier send is kept.
        Constants.sendAppItems.clear();
        showLoading();
        if (presenter != null) {
            presenter.setActionType(FirebaseAnalyticsHelper.ImageActionType.SendApp);
        }
        // Same session gate as startDownload: sendToHandler runs directly or only after a
        // successful request.
        if (presenter.hasValidSession()) {
            sendToHandler();
        } else {
            DownloadManager.getInstance().request(this, RequestConfig.getInstance(), new DownloadCallback() {
                @Override
                public void onFailure(String error) {
                    hideLoading();
                }

                @Override
                public void onSuccess(String imagePath) {
                    sendToHandler();
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_select_image);

        // Static reference replaced by each new instance of this screen.
        instance = this;
        // Registration is paired with unregister in onDestroy; without it deselectAndSend would
        // receive no events.
        EventBus.getDefault().register(this);
        // The "action" extra must be present: it is dereferenced below without a null check, while
        // the other extras may be null.
        filterName1 = getIntent().getStringExtra("filterName1");
        filterValue1 = getIntent().getStringExtra("filterValue1");
        isTime = getIntent().getBooleanExtra("isTime", false);
        filterName2 = getIntent().getStringExtra("filterName2");
        filterValue2 = getIntent().getStringExtra("filterValue2");
        action = getIntent().getStringExtra("action");
        operation = getIntent().getStringExtra("operation");
        albumValue = getIntent().getStringExtra("albumValue");

        mainHandler = new Handler();
        showLoading();

        // 初始化视图控件
        toolbar = findViewById(R.id.select_toolbar);
        titleTextView = findViewById(R.id.toolbar_title);
        selectCountTextView = findViewById(R.id.tv_select_number);
        refreshLayout = findViewById(R.id.refreshLayout);
        back = findViewById(R.id.toolbar_left_imageView);
        selectAll = findViewById(R.id.toolbar_right_imageView);
        recyclerView = findViewById(R.id.main_recyclerView);
        sendButton = findViewById(R.id.tv_action);

        // Title and button label follow the action; any action besides the four named and "Add",
        // such as "Delete" or "Deletion", takes the last pair.
        if (action.equals("Send")) {
            titleTextView.setText(getString(R.string.svc_sndemail_001_a1));
            sendButton.setText(getString(R.string.svc_sndemail_001_b6));
        } else if (action.equals("Transfer")) {
            // The operation text is appended to the transfer title.
            titleTextView.setText(getString(R.string.svc_trnsfr_002_a1) + " " + operation);
            sendButton.setText(getString(R.string.svc_trnsfr_002_b6));
        } else if (action.equals("Download")) {
            titleTextView.setText(getString(R.string.downld_dl_01_a1));
            sendButton.setText(getString(R.string.downld_dl_01_b6));
        } else if (action.equals("Send for application")) {
            titleTextView.setText(getString(R.string.svc_sndapp_001_a1));
            sendButton.setText(getString(R.string.svc_sndapp_001_b6));
        } else {
            if (action.equals("Add")) {
                titleTextView.setText(getString(R.string.albm_002_a1));
                sendButton.setText(getString(R.string.albm_002_b6));
            } else {
                titleTextView.setText(getString(R.string.albm_004_a1));
                sendButton.setText(getString(R.string.albm_004_b6));
            }

        }
        selectCountTextView.setText(getString(R.string.albm_002_a4_02));
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar above; the custom title view replaces the default
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 設置 RecyclerView 的布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Inflated with no parent, so the adapter's empty view owns it; the retry label inside it
        // reloads on click.
        emptyView = LayoutInflater.from(this).inflate(R.layout.main_empty_view, null, false);
        retry = emptyView.findViewById(R.id.tv_retry);

        // 设置RefreshLayout的刷新和加载更多监听器
        refreshLayout.setOnRefreshListener(refreshThrottle.throttleRefresh(layout -> onRefreshCallback(layout)));

        refreshLayout.setOnLoadMoreListener(refreshThrottle.throttleLoadMore(layout -> onLoadMoreCallback(layout)));

        // Hides the footer when a pull-to-refresh header is released; onLoadMoreCallback makes it
        // visible again.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderReleased(RefreshHeader refreshComponent, int offset, int extendHeight) {
                super.onHeaderReleased(refreshComponent, offset, extendHeight);
                if (refreshLayout != null) {
                    RefreshFooter footer = refreshLayout.getRefreshFooter();
                    if (footer != null) footer.
                            getView().setVisibility(View.INVISIBLE);
                }
            }
        });

        // The selection state is static and outlives a screen, so it is reset here before the
        // adapter reads it; otherwise an earlier screen's picks would carry over.
        Constants.selectMode = 1;
        Constants.selectedItems.clear();
        Constants.selectedItemInfo.clear();
        Constants.selectedItemExtra.clear();
        Constants.selectedTotalSize = 0;
        Constants.selectedCount = 0;
        // 初始化适配器
        imagesAdapter = new MainImagesAdapter(this, items);
        imagesAdapter.setSelectMode(1);
        recyclerView.setAdapter(imagesAdapter);
        imagesAdapter.setEmptyView(emptyView);
        // Items of view type 1 take one of the two grid columns and every other type spans both;
        // for example a header followed by three type 1 items lays out as one full row, then two
        // images, then one.
        imagesAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int type = imagesAdapter.getItemViewType(position);
                return type != 1 ? 2 : 1;
            }
        });
        presenter = new ImagePresenter(this, this);
        // First load passes a null key so the server starts at the first page.
        presenter.loadFileList(presenter.buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, null, operation));

        // 设置全选、返回和发送按钮的点击事件监听器
        back.setOnClickListener(clickListener);
        selectAll.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        retry.setOnClickListener(clickListener);

        // The action button is disabled while the inherited progress dialog shows and enabled
        // again on dismiss, so it cannot start a second action during a request.
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sendButton.setEnabled(false);
            }
        });

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sendButton.setEnabled(true);
            }
        });
    }

    /**
     * Declared before clickListener because field initializers run in source order during
     * construction; moving it below would leave throttleClick called on null.
     */
    public ClickThrottle refreshThrottle = new ClickThrottle(500);

    public View.OnClickListener clickListener = refreshThrottle.throttleClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_left_imageView:
                    finish();
                    break;
                case R.id.toolbar_right_imageView:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the Select All button time -- " + System.currentTimeMillis());
                    // The button label doubles as state: the albm_002_a3_01 text means not
                    // everything is selected, so a press selects all; any other text means a press
                    // clears the selection.
                    if (selectAll.getText().toString().equals(getString(R.string.albm_002_a3_01))) {
                        showLoading();

                        // Posted so the selection work runs after this click returns instead of
                        // inside it.
                        mainHandler.post(() -> {
                            Constants.selectedItems.clear();
                            Constants.selectedItemInfo.clear();
                            Constants.selectedItemExtra.clear();
                            Constants.selectedTotalSize = 0;
                            // Marks everything already loaded, using the ids and menus the
                            // presenter collected during paging.
                            presenter.selectLoadedItems(selectedIds, selectedMenus);
                            imagesAdapter.notifyDataSetChanged();
                            // A non-null lastKey means pages remain on the server, so the loaded
                            // items are not the whole result.
                            if (lastKey != null) {
                                if (action.equals("Download") || action.equals("Send for application") || action.equals("Send")) {
                                    // These three actions page through the full item list;
                                    // onSelectAllListResult continues with each returned key and
                                    // sets the count from selectedItems.size() at the end.
                                    presenter.selectAllList(presenter.buildSelectAllListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation));
                                } else {
                                    // Other actions fetch only counts; the count is zeroed because
                                    // onSelectAllCountResult adds each page's count to it, and the
                                    // last page switches selectMode to 2.
                                    Constants.selectedCount = 0;
                                    presenter.selectAll(presenter.buildSelectAllRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, null, operation, ""));
                                }
                            } else {
                                // With no key left everything is already loaded, so the count is
                                // simply the local selection size.
                                selectCountTextView.setText("" + Constants.selectedItems.size());
                                selectAll.setText(getString(R.string.albm_002_a3_02));
                                Constants.selectedCount = Constants.selectedItems.size();
                                hideLoading();

                            }
                        });
                    } else {
                        // Clearing returns to selectMode 1 and zeroes the shared count and size
                        // before the grid redraws.
                        selectCountTextView.setText(getString(R.string.albm_002_a4_02));
                        selectAll.setText(getString(R.string.albm_002_a3_01));
                        Constants.selectMode = 1;
                        Constants.selectedCount = 0;
                        Constants.selectedItems.clear();
                        Constants.selectedItemInfo.clear();
                        Constants.selectedItemExtra.clear();
                        Constants.selectedTotalSize = 0;

                        imagesAdapter.notifyDataSetChanged();
                    }
                    AppLogger.log("PerformanceTest-ResponseTime", "Select all images time -- " + System.currentTimeMillis());
                    break;

                case R.id.tv_action:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the transfer button time -- " + System.currentTimeMillis());
                    // Nothing selected shows tip 1; canExecute returning false shows tip 2.
                    if (Constants.selectedCount == 0) {
                        showTip(1);

                    } else {
                        if (presenter.canExecute(action)) {
                            position = 0;
                            // position and selectedKeys are refreshed on every press so each
                            // action starts from the first batch of the current selection.
                            presenter.collectSelectedKeys(selectedKeys);
                            if ("Deletion".equals(action) || "Delete".equals(action)) {
                                showDeleteConfirmDialog(selectedKeys);
                            } else if ("Send for application".equals(action)) {
                                // Below Android Q the storage permission is requested first; from
                                // Q on the action starts directly.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    if (MyApplication.getStoragePermissionStatus() != MyApplication.StoragePermissionStatus.GRANTED) {
                                        ActivityCompat.requestPermissions(MainSelectImageActivity.this, storagePermissions, REQUEST_CODE_STORAGE_PERMISSION_APPLICATION);
                                    } else {
                                        startSend();
                                    }
                                } else {
                                    startSend();
                                }
                            } else if ("Send".equals(action)) {
                                // The address screen receives the filters and the continuation key
                                // as a string (empty when null); this screen stays open.
                                ARouter.getInstance().build("/activity/SelectAddressActivity").
                                        withString("filterName1", filterName1).withString("filterValue1", filterValue1).withString("filterName2", filterName2).
                                        withString("filterValue2", filterValue2).withBoolean("isTime", isTime).
                                        withString("lastKey", lastKey != null ? lastKey.toString() : "").navigation();
                            } else if ("Transfer".equals(action)) {
                                // The YouTube path goes through the policy and upload dialogs
                                // first, and the transfer continues in onSubmit.
                                if (operation.contains(getString(R.string.svc_svcset_001_b6))) {
                                    serviceName = "YouTube";
                                    showYouTubePolicy();
                                } else {

                                    showLoading();
                                    // The first resource text found in operation chooses
                                    // serviceName, tested in this order; if none matches, the
                                    // field keeps whatever value it already held.
                                    if (operation.contains(getString(R.string.svc_svcset_001_b2))) {
                                        serviceName = "Googledrive";

                                    } else if (operation.contains(getString(R.string.svc_svcset_001_b4))) {
                                        serviceName = "Flickr";

                                    } else if (operation.contains(getString(R.string.svc_svcset_001_b10))) {
                                        serviceName = "Googlephotos";

                                    } else if (operation.contains(getString(R.string.svc_svcset_001_b12))) {
                                        serviceName = "Lightroom";

                                    }else if (operation.contains(getString(R.string.svc_svcset_001_b15))) {
                                        serviceName = "Frameio";

                                    }
                                    if (serviceName != null && presenter != null) {
                                        presenter.setServiceName(serviceName);
                                    }

                                    // On success the service's entry in Constants.serviceInfoMap
                                    // is read; a missing or unconnected entry shows tip 4.
                                    FileDownloader.fetchServiceInfo(serviceName, MainSelectImageActivity.this, RequestConfig.getInstance(), new DownloadCallback() {
                                        @Override
                                        public void onFailure(String msg) {
                                            hideLoading();
                                            ToastUtil.show(msg);
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            GetServiceInfo.InfoBean infoBean = Constants.serviceInfoMap.get(serviceName);
                                            if (infoBean != null && infoBean.isConnected()) {
                                                // These two services also need an "active"
                                                // subscription (else tip 5), and the next one needs
                                                // a target with status "OK" (else tip 7); any other
                                                // connected service transfers at once.
                                                if ("Googlephotos".equals(serviceName) || "Lightroom".equals(serviceName)) {
                                                    String subscribed = infoBean.getSubscribed();
                                                    if ("active".equals(subscribed)) {
                                                        startServiceTransfer(serviceName);
                                                    } else {
                                                        hideLoading();
                                                        showTip(5);
                                                    }

                                                } else if ("Frameio".equals(serviceName)) {
                                                    if (infoBean.getTarget() != null && "OK".equals(infoBean.getTarget().getStatus())) {
                                                        startServiceTransfer(serviceName);
                                                    } else {
                                                        hideLoading();
                                                        showTip(7);
                                                    }
                                                } else {
                                                    startServiceTransfer(serviceName);
                                                }
                                            } else {
                                                hideLoading();
                                                showTip(4);
                                            }
                                        }
                                    });
                                }
                            } else if ("Add".equals(action)) {
                                showDeleteAlbumDialog();
                            } else if ("Change to temporal".equals(operation)) {
                                showLoading();
                                if (selectedKeys.size() > 0) {


                                    // The first batch is sent with type 3, while
                                    // onChangeTemporalResult sends the following ones with type 4.
                                    presenter.splitKeys(keys, selectedKeys, Constants.batchSize);

                                    presenter.changeToTemporal(presenter.buildKeysRequest(null, keys.get(position), 3));
                                } else {
                                    // With no collected keys, the whole selection goes as a
                                    // filter-based request instead.
                                    submitSelection();

                                }


                            } else if ("Download".equals(action)) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    if (MyApplication.getStoragePermissionStatus() != MyApplication.StoragePermissionStatus.GRANTED) {
                                        ActivityCompat.requestPermissions(MainSelectImageActivity.this, storagePermissions, REQUEST_CODE_STORAGE_PERMISSION);
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    startDownload();
                                }
                            }
                        } else {
                            showTip(2);

                        }
                    }

                    break;
                case R.id.tv_retry:
                    // The retry label reads "Loading..." while the request runs.
                    retry.setText("Loading...");

                    // With items already shown, loading resumes from lastKey; with none it starts
                    // again from the first page.
                    if (items.size()>0){
                        presenter.loadFileList(presenter.buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation));

                    }else {
                        presenter.loadFileList(presenter.buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, null, operation));

                    }

                    break;
            }
        }
    });

    /**
     * The dialog reports back through the UploadListener methods onSubmit and onCancel implemented
     * here.
     */
    private void showYouTubeUploadDialog() {
        YouTubeUploadDialogFragment dialog = new YouTubeUploadDialogFragment();
        dialog.show(getSupportFragmentManager(), "YouTubeUpload");
    }

    /**
     * The positive button opens this app's details in system settings with startActivityForResult,
     * so onActivityResult receives the same settings code; the negative button only closes, and
     * the dialog cannot be dismissed any other way.
     */
    private void showPermissionDialog(int requestCode) {
        permissionDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.permissions_description))
                .setPositiveButton(getString(R.string.com_002_a2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, requestCode);
                    }
                })
                .setNegativeButton(getString(R.string.permissions_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .show();
        // Buttons are looked up after show() because AlertDialog creates them only when shown.
        permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the two settings codes are handled; other results are ignored here.
        if (requestCode == REQUEST_CODE_SETTINGS_DOWNLOAD || requestCode == REQUEST_CODE_SETTINGS_APPLICATION) {
            handleSettingsResult(requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, leads to no action.
        if (grantResults.length > 0) {
            if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
                handlePermissionResult(REQUEST_CODE_SETTINGS_DOWNLOAD);

            } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION_APPLICATION) {
                handlePermissionResult(REQUEST_CODE_SETTINGS_APPLICATION);
            }
        }
    }

    public final void startRefresh() {
        // isRefresh false means a later completion ends the refresh indicator with finishRefresh();
        // loadMore sets it true, which ends with finishLoadMore() or finishLoadMoreWithNoMoreData().
        isRefresh = false;
        reloadFirstPage();
    }

    /**
     * Puts the screen back to its first-load state. resetNoMoreData is needed because
     * finishLoadMoreWithNoMoreData would otherwise keep load-more disabled after a refresh.
     */
    public final void reloadFirstPage() {
        page = 1;
        refreshLayout.resetNoMoreData();
        lastItemCount = 0;
        selectedIds.clear();
        selectedMenus.clear();
        items.clear();
        selectAll.setText(getString(R.string.albm_002_a3_01));
        selectCountTextView.setText(getString(R.string.albm_002_a4_02));
        Constants.selectMode = 1;
        Constants.selectedCount = 0;
        Constants.selectedItems.clear();
        Constants.selectedItemInfo.clear();
        Constants.selectedItemExtra.clear();
        Constants.selectedTotalSize = 0;
        imagesAdapter.notifyDataSetChanged();
        presenter.loadFileList(presenter.buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, null, operation));
    }


    public final void onRefreshCallback(RefreshLayout refreshlayout) {
        // 重置为第一页
        View v_cover = findViewById(R.id.v_cover);
        if (v_cover != null) {
            v_cover.setVisibility(View.VISIBLE);
        }
        // 执行刷新请求
        new Handler(Looper.getMainLooper()).post(() -> startRefresh());

    }

    /**
     * 处理RefreshLayout加载更多的监听器
     */
    public final void loadMore() {
        isRefresh = true;
        // 执行加载更多请求
        lastItemCount = selectedMenus.size();
        // With no items loaded no request is sent.
        if (items.size()>0){
            page++;
            presenter.loadFileList(presenter.buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation));

        }
    }

    public final void onLoadMoreCallback(RefreshLayout refreshlayout) {
        if (refreshLayout != null) {
            RefreshFooter footer = refreshLayout.getRefreshFooter();
            // Shows the footer hidden by the header-release listener in onCreate.
            if (footer != null) footer.
                    getView().setVisibility(View.VISIBLE);
        }
        View v_cover = findViewById(R.id.v_cover);
        if (v_cover != null) {
            v_cover.setVisibility(View.VISIBLE);
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            loadMore();
        });

    }

    /**
     * Sends the part of a select-all that was never loaded as one filter-based request, starting
     * from lastKey. "Add" carries albumValue, the YouTube service carries the upload fields, and
     * anything else an empty value; onSubmitAllResult repeats the same choice for each following
     * page.
     */
    public final void submitSelection() {
        if ("Add".equals(action)) {
            presenter.submitAll(presenter.buildSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, albumValue));
        } else if ("YouTube".equals(serviceName)) {
            // Depends on privacySetting, which only onSubmit sets.
            presenter.submitAll(presenter.buildYouTubeSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, youtubeTitle, youtubeDescription, privacySetting.toString()));
        } else {
            presenter.submitAll(presenter.buildSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, ""));
        }

    }

    public void smoothScrollBy(int dx, int dy) {
        recyclerView.smoothScrollBy(dx, dy);
    }

    public final void sendToHandler() {
        // Success hides the loading dialog directly; failure goes through messageHandler, which
        // hides it and shows the generic error.
        SendAppHelper.send(this, new DownloadCallback() {

            @Override
            public void onFailure(String msg) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String s) {
                hideLoading();
            }
        });

    }

    /**
     * Confirmation shown for the "Add" action; confirming sends the selected keys to the album
     * batch by batch, or with no keys runs submitSelection.
     */
    public final void showDeleteAlbumDialog() {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_new, null);
        dialog.setView(view);
        TextView tvContent = view.findViewById(R.id.tv_tip_content);
        TextView sure = view.findViewById(R.id.tv_sure);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        tvContent.setText(getString(R.string.albm_003_a1));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                // The analytics type is set before the first request of the batch run.
                if (presenter != null) {
                    presenter.setActionType(FirebaseAnalyticsHelper.ImageActionType.AddToAlbum);
                }
                if (selectedKeys.size() > 0) {

                    presenter.splitKeys(keys, selectedKeys, Constants.batchSize);
                    // Album batches use type 2 and the album value; onAddToAlbumResult sends the
                    // rest.
                    presenter.addToAlbum(presenter.buildKeysRequest(albumValue, keys.get(position), 2));
                } else {

                    submitSelection();


                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The keys parameter shadows the field of the same name, so batches are built into
     * MainSelectImageActivity.this.keys from the parameter's contents.
     */
    public final void showDeleteConfirmDialog(ArrayList<String> keys) {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_new, null);
        dialog.setView(view);
        TextView tvContent = view.findViewById(R.id.tv_tip_content);
        TextView sure = view.findViewById(R.id.tv_sure);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        // Only "Delete" replaces the layout's text, appending the album name; "Deletion" keeps the
        // text from the layout.
        if ("Delete".equals(action)) {
            tvContent.setText(getString(R.string.albm_009_a1) + Constants.albumName);
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                if ("Deletion".equals(action)) {

                    if (presenter != null) {
                        presenter.setActionType(FirebaseAnalyticsHelper.ImageActionType.Delete);
                    }

                    if (keys.size() > 0) {

                        presenter.splitKeys(MainSelectImageActivity.this.keys, keys, Constants.batchSize);
                        // A delete request is a map whose "Items" entry holds the current batch.
                        HashMap map = new HashMap<>();
                        map.put("Items", MainSelectImageActivity.this.keys.get(position));
                        SortationRuleRequest sortation = new SortationRuleRequest(map);
                        presenter.deleteImages(sortation);
                    } else {
                        // With no collected keys, a request is sent only after a count-based
                        // select-all with pages left on the server.
                        if (lastKey != null && Constants.selectMode == 2) {
                            submitSelection();
                        }
                    }
                } else if ("Delete".equals(action)) {
                    if (presenter != null) {
                        presenter.setActionType(FirebaseAnalyticsHelper.ImageActionType.DeleteFromAlbum);
                    }
                    if (keys.size() > 0) {

                        presenter.splitKeys(MainSelectImageActivity.this.keys, keys, Constants.batchSize);
                        // Album removal passes filterValue1 as the album value with type 2.
                        presenter.deleteFromAlbum(presenter.buildKeysRequest(filterValue1, MainSelectImageActivity.this.keys.get(position), 2));
                    } else {
                        if (lastKey != null && Constants.selectMode == 2) {
                            submitSelection();
                        }
                    }
                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Types 1 to 7 each choose a message, and 4 to 7 also relabel the button; any other value
     * leaves the layout's own texts. The button only closes the dialog.
     */
    public final void showTip(int type) {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        dialog.setView(view);
        TextView tvContent = view.findViewById(R.id.tv_tip_content);
        TextView sure = view.findViewById(R.id.tv_sure);
        if (type == 1) {
            tvContent.setText(getString(R.string.com_002_a1));

        } else if (type == 2) {
            tvContent.setText(getString(R.string.com_002_a3));

        } else if (type == 3) {
            tvContent.setText(getString(R.string.mng_chngexp_004_a1));

        } else if (type == 4) {
            tvContent.setText(getString(R.string.com_002_a5_09));
            sure.setText(getString(R.string.com_003_a3));
        } else if (type == 5) {
            tvContent.setText(getString(R.string.com_002_a5_08));
            sure.setText(getString(R.string.com_003_a3));
        } else if (type == 6) {
            tvContent.setText(getString(R.string.com_002_a5_02));
            sure.setText(getString(R.string.com_003_a3));
        }else if (type == 7) {
            tvContent.setText(getString(R.string.com_002_a5_15));
            sure.setText(getString(R.string.com_003_a3));
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Cancelling the upload dialog just closes it; nothing is sent and serviceName stays set.
     */
    @Override
    public void onCancel(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Sums page counts until no key is returned; for example pages with 500 and 120 items give a
     * count of 620. Only the last page sets selectMode 2 and hides the loading dialog.
     */
    @Override
    public void onSelectAllCountResult(SelectAll bean) {
        Constants.selectedCount += bean.getCount();
        // This local key shadows the field, so the field keeps the last loaded page's key, which
        // submitSelection later starts from.
        SortationRuleRequest lastKey = bean.getLastEvaluatedKey() == null ? null : new SortationRuleRequest(bean.getLastEvaluatedKey());
        if (lastKey != null) {

            presenter.selectAll(presenter.buildSelectAllRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, ""));
        } else {

            selectCountTextView.setText("" + Constants.selectedCount);

            selectAll.setText(getString(R.string.albm_002_a3_02));
            Constants.selectMode = 2;

            hideLoading();
        }

    }

    @Override
    public void onSubmitAllResult(SelectAll bean) {
        // Each non-null key sends the next page with the same builder submitSelection chose; a
        // null key means the server has handled everything.
        SortationRuleRequest lastKey = bean.getLastEvaluatedKey() == null ? null : new SortationRuleRequest(bean.getLastEvaluatedKey());
        if (lastKey != null) {
            if ("Add".equals(action)) {
                presenter.submitAll(presenter.buildSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, albumValue));
            } else if ("YouTube".equals(serviceName)) {
                presenter.submitAll(presenter.buildYouTubeSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, youtubeTitle, youtubeDescription, privacySetting.toString()));
            } else {
                presenter.submitAll(presenter.buildSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, ""));
            }
        } else {
            // "Add" and "Transfer" finish without posting "ChangeImage"; every other action posts
            // it before finishing.
            if (!action.equals("Add") && !action.equals("Transfer")) {
                EventBus.getDefault().post(new MessageEvent("ChangeImage"));

            }
            hideLoading();

            finish();

        }
    }

    @Override
    public void onSelectAllListResult(GetFileList bean) {
        // Items are handled on every page, including the last, before paging continues or stops.
        SortationRuleRequest lastKey = bean.getLastEvaluatedKey() == null ? null : new SortationRuleRequest(bean.getLastEvaluatedKey());
        if (lastKey != null) {

            if (bean.getItems() != null) {
                presenter.handleSelectAllList(bean, action, operation, filterName1);
            }
            presenter.selectAllList(presenter.buildSelectAllListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation));
        } else {
            if (bean.getItems() != null) {
                presenter.handleSelectAllList(bean, action, operation, filterName1);

            }

            // The count becomes the size of the accumulated selection, not a server count, and
            // selectMode stays unchanged.
            selectCountTextView.setText("" + Constants.selectedItems.size());

            Constants.selectedCount = Constants.selectedItems.size();
            selectAll.setText(getString(R.string.albm_002_a3_02));

            hideLoading();

        }
    }

    @Override
    public void onAddToAlbumResult(int i) {

        // With three batches, results arrive at positions 1, 2 and 3, and the third equals
        // keys.size(), ending the run.
        position++;

        if (position == keys.size()) {
            // Unlike finishBatch, this ending posts no "ChangeImage" event.
            if (lastKey != null && Constants.selectMode == 2) {
                submitSelection();
            } else {
                hideLoading();

                finish();
            }
        } else {
            presenter.addToAlbum(presenter.buildKeysRequest(albumValue, keys.get(position), 2));
        }
    }

    @Override
    public void onChangeTemporalResult(int i) {
        // Finishes through finishBatch once every batch has returned.
        position++;
        if (position == keys.size()) {
            finishBatch();
        } else {
            // Following batches use type 4, unlike the first.
            presenter.changeToTemporal(presenter.buildKeysRequest(null, keys.get(position), 4));
        }
    }

    @Override
    public void onDeleteFromAlbumResult(int i) {
        position++;
        if (position == keys.size()) {
            finishBatch();
        } else {
            // Keeps the album value and type 2 used for the first batch.
            presenter.deleteFromAlbum(presenter.buildKeysRequest(filterValue1, keys.get(position), 2));
        }
    }

    @Override
    public void onDeleteResult(int i) {
        position++;
        if (position == keys.size()) {
            finishBatch();
        } else {
            // Builds the same "Items" map as the first delete request, now with the next batch.
            HashMap map = new HashMap<>();
            map.put("Items", keys.get(position));
            SortationRuleRequest sortation = new SortationRuleRequest(map);
            presenter.deleteImages(sortation);
        }
    }

    /**
     * Shared ending for delete, album removal and change to temporal: a count-based select-all
     * with pages left sends the rest through submitSelection; otherwise listeners are told to
     * reload and the screen closes.
     */
    public final void finishBatch() {
        // 全选且还有未加载的数据时，按筛选条件提交剩余部分
        if (lastKey != null && Constants.selectMode == 2) {
            submitSelection();
        } else {
            EventBus.getDefault().post(new MessageEvent("ChangeImage"));
            hideLoading();
            finish();
        }
    }

    @Override
    public void onTransferResult(int i) {
        position++;
        // The end-of-run rule matches onAddToAlbumResult: the remainder is submitted or the screen
        // finishes without a "ChangeImage" event.
        if (position == keys.size()) {
            if (lastKey != null && Constants.selectMode == 2) {
                submitSelection();
            } else {
                hideLoading();

                finish();

            }
        } else {
            // The service is picked again from operation for each batch, in the same order as on
            // the first press.
            if (operation.contains(getString(R.string.svc_svcset_001_b2))) {
                presenter.transfer(presenter.buildKeysRequest("Googledrive", keys.get(position), 1));
            } else if (operation.contains(getString(R.string.svc_svcset_001_b4))) {

                presenter.transfer(presenter.buildKeysRequest("Flickr", keys.get(position), 1));
            } else if (operation.contains(getString(R.string.svc_svcset_001_b6))) {
                // YouTube batches go as a key array with the stored title, description and privacy
                // setting.
                presenter.transfer(presenter.buildYouTubeRequest("YouTube", keys.get(position).toArray(new String[0]), youtubeTitle, youtubeDescription, privacySetting.toString()));
            } else if (operation.contains(getString(R.string.svc_svcset_001_b10))) {

                presenter.transfer(presenter.buildKeysRequest("Googlephotos", keys.get(position), 1));
            } else if (operation.contains(getString(R.string.svc_svcset_001_b12))) {

                presenter.transfer(presenter.buildKeysRequest("Lightroom", keys.get(position), 1));
            } else if (operation.contains(getString(R.string.svc_svcset_001_b15))) {

                presenter.transfer(presenter.buildKeysRequest("Frameio", keys.get(position), 1));
            }
        }
    }

    @Override
    public void onSubmitFailed(String msg) {
        // Any submit failure shows the message and closes the screen.
        hideLoading();
        ToastUtil.show(msg);
        finish();
    }

    @Override
    public void onTransferFailed(String msg) {
        hideLoading();
        // "-1" shows tip 6; other messages become a toast, and the screen stays open so the user
        // can try again.
        if ("-1".equals(msg)) {
            showTip(6);
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * Receives events on the main thread; only "ChangeSelect" is handled. The count label shows
     * the shared count or the empty text at zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deselectAndSend(MessageEvent messageEvent) {
        if ("ChangeSelect".equals(messageEvent.getMessage())) {

            if (Constants.selectedCount == 0) {
                selectCountTextView.setText(getString(R.string.albm_002_a4_02));
            } else {
                selectCountTextView.setText("" + Constants.selectedCount);

            }
            // Any single change drops back to the select-all label so the next press selects
            // everything again; selectMode is left as it is.
            if (!selectAll.getText().toString().equals(getString(R.string.albm_002_a3_01))) {
                selectAll.setText(getString(R.string.albm_002_a3_01));

            }
        }
    }

    /**
     * Leaves select-all and clears the shared selection and its count. selectedTotalSize is left
     * as it is here.
     */
    @Override
    public void onSelectAllFailed(String errorMsg) {
        selectCountTextView.setText(getString(R.string.albm_002_a4_02));
        selectAll.setText(getString(R.string.albm_002_a3_01));
        Constants.selectMode = 1;
        Constants.selectedCount = 0;
        Constants.selectedItems.clear();
        Constants.selectedItemInfo.clear();
        Constants.selectedItemExtra.clear();
        imagesAdapter.notifyDataSetChanged();
        hideLoading();

        ToastUtil.show(errorMsg);
    }

    @Override
    public void onError(String error) {
        // The cover view and whichever indicator isRefresh names are ended, so the layout does not
        // keep spinning after a failure.
        hideLoading();
        View v_cover = findViewById(R.id.v_cover);
        if (v_cover != null && v_cover.getVisibility() == View.VISIBLE) {
            v_cover.setVisibility(View.GONE);
        }
        if (isRefresh) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
        // "Space not enough" gets tip 3; other errors become a toast.
        if ("Space not enough".equals(error)) {
            showTip(3);
        } else {
            ToastUtil.show(error);
        }

    }

    @Override
    public void onFileListLoaded(GetFileList bean) {
        View v_cover = findViewById(R.id.v_cover);
        if (v_cover != null && v_cover.getVisibility() == View.VISIBLE) {
            v_cover.setVisibility(View.GONE);
        }
        // The field lastKey changes only in this method: set when the server returns a key,
        // cleared when it returns none.
        SortationRuleRequest lastKey = bean.getLastEvaluatedKey() == null ? null : new SortationRuleRequest(bean.getLastEvaluatedKey());
        if (lastKey != null) {
            this.lastKey = lastKey;
            if (bean.getItems() != null) {
                presenter.handleFileList(bean, page, imagesAdapter, items, selectedIds, selectedMenus, action, operation, filterName1);
            }

            // 本次新增不足 20 条时继续加载下一页
            if (selectedMenus.size() < lastItemCount + 20) {
                page++;

                presenter.loadFileList(presenter.buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation));


            } else {
                if (isRefresh) {
                    refreshLayout.finishLoadMore();

                } else {
                    refreshLayout.finishRefresh();
                }
                // The adapter is redrawn only when loading stops, not after each intermediate
                // page.
                imagesAdapter.notifyDataSetChanged();

                // Groups are expanded only for a load that began from zero, so a load-more keeps
                // the user's collapsed groups.
                if (lastItemCount == 0) {
                    imagesAdapter.expandAll();
                }

                hideLoading();
            }
        } else {
            this.lastKey = null;
            if (bean.getItems() != null) {
                presenter.handleFileList(bean, page, imagesAdapter, items, selectedIds, selectedMenus, action, operation, filterName1);
            }
            if (isRefresh) {
                // No-more-data disables load-more until reloadFirstPage calls resetNoMoreData.
                refreshLayout.finishLoadMoreWithNoMoreData();

            } else {
                // A refresh that reaches the last page ends the refresh and also marks that no
                // further pages exist.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            imagesAdapter.notifyDataSetChanged();
            // 如果是第一页加载，设置所有分组展开
            if (lastItemCount == 0) {
                imagesAdapter.expandAll();
            }
            hideLoading();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registration in onCreate so the bus stops delivering to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Agreeing closes this dialog and opens the upload dialog; cancelling just closes it.
     */
    private void showYouTubePolicy() {

        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_youtube, null);
        dialog.setView(view);
        TextView youtube = view.findViewById(R.id.tv_youtube);
        // Underlines the link text; anti-aliasing is set on the same paint.
        youtube.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        youtube.getPaint().setAntiAlias(true);
        TextView agree = view.findViewById(R.id.tv_agree);
        TextView cancel = view.findViewById(R.id.tv_cancel);

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                builder.setShowTitle(true);

                // The page path includes Constants.language, so the policy opens in the app's
                // current language.
                String url = "https://media-portal.example/st/" + Constants.language + "/youtube-privacy-policy.html";
                CustomTabsHelper.openCustomTab(MainSelectImageActivity.this, builder.build(), Uri.parse(url), new CustomTabsHelper.OnCustomTabCallback() {
                    @Override
                    public void openUri(Activity activity, Uri uri) {

                    }
                });

            }
        });

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showYouTubeUploadDialog();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Starts batches of type 1 for the named service when keys were collected; otherwise the whole
     * selection goes through submitSelection.
     */
    public final void startServiceTransfer(String serviceName) {
        if (selectedKeys.size() > 0) {
            presenter.splitKeys(keys, selectedKeys, Constants.batchSize);
            presenter.transfer(presenter.buildKeysRequest(serviceName, keys.get(position), 1));
            return;
        }
        submitSelection();
    }

    /**
     * Stores the upload fields for later batches in onTransferResult and for submitSelection, then
     * checks the YouTube connection again before the first batch; not connected shows tip 4.
     */
    @Override
    public void onSubmit(DialogFragment dialog, String title, String description, YouTubeUploadDialogFragment.PrivacySetting privacySetting) {
        this.youtubeTitle = title;
        this.youtubeDescription = description;
        this.privacySetting = privacySetting;
        dialog.dismiss();
        showLoading();
        if (serviceName != null && presenter != null) {
            presenter.setServiceName(serviceName);
        }
        FileDownloader.fetchServiceInfo(serviceName, MainSelectImageActivity.this, RequestConfig.getInstance(), new DownloadCallback() {
            @Override
            public void onFailure(String msg) {
                hideLoading();
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String s) {
                GetServiceInfo.InfoBean infoBean = Constants.serviceInfoMap.get(serviceName);
                if (infoBean != null && infoBean.isConnected()) {
                    if (selectedKeys.size() > 0) {
                        presenter.splitKeys(keys, selectedKeys, Constants.batchSize);
                        // The first batch uses the callback's own values, which equal the fields
                        // just stored.
                        SortationRuleRequest request = presenter.buildYouTubeRequest("YouTube", keys.get(position).toArray(new String[0]), title, description, privacySetting.toString());
                        presenter.transfer(request);
                    } else {

                        submitSelection();


                    }

                } else {
                    hideLoading();
                    showTip(4);

                }

            }
        });
    }

    /**
     * Lets through at most one trigger per intervalMillis, counted from the last trigger that
     * passed.
     */
    public static class ClickThrottle {
        /**
         * Starting at 0 means the first trigger always passes.
         */
        public long lastTriggerTime = 0L;
        public final long intervalMillis;

        public ClickThrottle(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        // 封装点击
        public View.OnClickListener throttleClick(@NonNull View.OnClickListener realListener) {
            // A rejected click is dropped with no feedback.
            return v -> {
                if (allowTrigger()) {
                    realListener.onClick(v);
                }
            };
        }

        /**
         * When the throttle rejects a load-more, the layout's finishLoadMore() is still called so its indicator
         * ends instead of spinning with no request behind it.
         */
        public OnLoadMoreListener throttleLoadMore(@NonNull OnLoadMoreListener realListener) {
            return refreshLayout -> {
                if (allowTrigger()) {
                    realListener.onLoadMore(refreshLayout);
                } else {
                    refreshLayout.finishLoadMore();
                }
            };
        }

        /**
         * When the throttle rejects a refresh, the layout's finishRefresh() is still called for the same
         * reason.
         */
        public OnRefreshListener throttleRefresh(@NonNull OnRefreshListener realListener) {
            return refreshLayout -> {
                if (allowTrigger()) {
                    realListener.onRefresh(refreshLayout);
                } else {
                    refreshLayout.finishRefresh();
                }
            };
        }

        // 间隔时间内的重复触发会被忽略
        public boolean allowTrigger() {
            long now = System.currentTimeMillis();
            // Rejected calls do not move the window: with the last pass at 10000 ms, a call at
            // 10300 ms fails (300 < 500) and a call at 10600 ms passes.
            if (now - lastTriggerTime < intervalMillis) return false;
            lastTriggerTime = now;
            return true;
        }
    }
}
