/*
 * Shows the main menu: a toolbar, a side drawer with account links, and an expandable list of menu
 * groups under a header that holds storage-period filters and an upload entry. Network work goes
 * through MainMenuPresenter, which is built in initViews and reports back through the MainMenuView
 * callbacks (onFilterLoaded, onSortationRuleList, onSortationRuleState, the success callbacks and
 * onError). Most requests are started on a plain background Thread. The rule-list, rule-state and
 * rule-saved callbacks hop back to the UI thread with runOnUiThread before they touch views. The
 * shared state is menuItems, the flat list behind the list adapter; currentMenuKey, which picks
 * the group a filter result expands into; and the cached sortationRuleList. EventBus events edit
 * single menu entries at indices kept in Constants.
 */
package image.canon.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import image.canon.R;
import image.canon.adapter.AccountMenuRecyclerViewAdapter;
import image.canon.adapter.MainMenuRecyclerViewAdapter;
import image.canon.app.MyApplication;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSortationRuleState;
import image.canon.bean.respbean.SortationRule;
import image.canon.constant.Constants;
import image.canon.util.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import p8.MainMenuView;

import t7.CustomTabsHelper;
import logging.AppLogger;
import t8.ToastUtil;

import u7.MessageStore;

import z7.MainMenuPresenter;

import n8.ErrorHandler;

import w7.CameraCallback;

import json.SortationRuleRequest;

/**
 * Routed screen that implements MainMenuView, so the presenter it creates can deliver results and
 * errors back to it. onCreate builds the views and listeners. onResume decides whether to rebuild
 * the menu. Each menu group is filled lazily the first time it is expanded.
 */
@Route(path = "/activity/MainMenuActivity")
public class MainMenuActivity extends BaseActivity implements MainMenuView {

    public DrawerLayout drawerLayout; // メイン画面コンテナ
    public DrawerLayout.DrawerListener drawerListener;
    public Toolbar toolbar; // ツールバー
    public ImageView toolbarTitleImage;
    public LinearLayout mainMenuLayout;
    public ImageView toolbarLeftImage;
    public ImageView toolbarRightTwoImage;
    public ImageView toolbarRightImage;
    public TextView tipTextView;
    public MainMenuPresenter presenter;
    public RecyclerView mainMenuRecyclerView;
    public MainMenuRecyclerViewAdapter mainMenuAdapter;
    public View headerView;
    public LinearLayout expirationDateLayout;
    public TextView allImagesView;
    public RelativeLayout oneDayLayout;
    public RelativeLayout twoDaysLayout;
    public RelativeLayout sixDaysLayout;
    public RelativeLayout sixteenDaysLayout;
    public LinearLayout permanentLayout;
    public ProgressBar permanentProgressBar;
    public TextView permanentSizeView;
    public RelativeLayout uploadLayout;
    public MessageStore messageStore;
    public ImageView shrinkImageView;
    public LinearLayout allImagesLayout;
    /**
     * Built once in initViews with the primary colour and page titles shown, then reused by every
     * openUrl call; it stays null until onCreate has run.
     */
    public CustomTabsIntent customTabsIntent = null;
    public RecyclerView accountMenuRecyclerView;
    public AccountMenuRecyclerViewAdapter accountMenuAdapter;
    public TextView userEmailView;
    public TextView versionNameView;
    public TextView accountInfoView;
    public TextView logoutView;
    public TextView settingView;
    /**
     * One permission array serves both request paths, and both use request code 299, which
     * onRequestPermissionsResult checks.
     */
    public String[] permissions = MyApplication.getMediaPermissions();
    /**
     * Kept so that onActivityResult can dismiss the dialog when the user returns from the settings
     * screen, before it decides whether to show the dialog again.
     */
    public AlertDialog permissionDialog;
    /**
     * Tracks the header's storage-filter block: 1 means it is shown, -1 means it is collapsed;
     * only the expiration-date click toggles it.
     */
    public int expandState = 1;
    /**
     * A single slot: deleteAlbum, renameAddress and deleteAddress each store their callback here,
     * and dispatchResult reads it when any success arrives.
     */
    public CameraCallback dataCallback;
    /**
     * Starts at 1. onFilterLoaded sets it to the number of sub-items built for the "service"
     * group, and a SetService event replaces it with whatever presenter.updateServiceItems
     * returns.
     */
    public int serviceCount = 1;
    /**
     * Stays null from onCreate until the first refreshMainMenu, and onResume treats null as "menu
     * never loaded". It is then set to "camera" by refreshMainMenu, or to the clicked group's key
     * by onMenuItemClicked.
     */
    public String currentMenuKey;
    /**
     * A flat list holding top-level MainMenuBean groups and, while a group is open, its
     * MainMenuSecondBean children. It is the same instance the adapter displays, so an adapter
     * position is the index here plus the header count.
     */
    @NonNull
    public final List<MultiItemEntity> menuItems = new ArrayList<>();

    /**
     * Written by onSortationRuleList on the presenter's calling thread and read by handleRuleState
     * and openRule. It must be non-null for loadSortationRuleState to start a request.
     */
    @Nullable
    public GetSortationRuleList sortationRuleList;

    /**
     * Method reference for the rule-name stream in handleRuleState; itemRuleNameForList does
     * exactly the same for openRule.
     */
    public static String itemRuleName(@NonNull GetSortationRuleList.Item item) {
        return item.getRuleName();
    }

    public static String itemRuleNameForList(@NonNull GetSortationRuleList.Item item) {
        return item.getRuleName();
    }

    /**
     * Calls equals on the given id, so an item with a null id simply does not match instead of
     * throwing.
     */
    public static boolean matchesRuleId(@NonNull String sortationRuleId, @NonNull GetSortationRuleList.Item item) {
        return sortationRuleId.equals(item.getSortationRuleId());
    }

    /**
     * Tells the callback null first, whatever the state. Any state other than "canAdd", null
     * included, shows the "user_rule_max" error and stops. Otherwise the names of all cached rules
     * go to the select-rule screen so that it can check new names against them.
     */
    public final void handleRuleState(@NonNull GetSortationRuleState state,
                                      @NonNull Consumer<String> callback) {
        String sortationRuleState = state.getSortationRuleState();
        callback.accept(null);
        if (!"canAdd".equals(sortationRuleState)) {
            ErrorHandler.handle(this, "user_rule_max");
            return;
        }
        // If no rule list has been cached, the extra is passed as null rather than as an empty
        // list.
        ArrayList<String> ruleNames = null;
        if (sortationRuleList != null && sortationRuleList.getItems() != null) {
            ruleNames = sortationRuleList.getItems().stream()
                    .map(MainMenuActivity::itemRuleName)
                    .collect(Collectors.toCollection(ArrayList::new));
        }
        ARouter.getInstance()
                .build("/activity/sortation/SelectRuleActivity")
                .withSerializable("ruleNames", ruleNames)
                .navigation();
    }

    /**
     * Maps a rule type to the editor screen route. Only three types get their own screen: for
     * example "shootingInfo" yields the shooting-info editor, while any other string, such as
     * "foo", falls back to the all-rule editor.
     */
    @NonNull
    public static String getSortationActivityPath(@NonNull String ruleType) {
        if ("failureExclusion".equals(ruleType)) {
            return "/activity/sortation/SetFailureExclusionRuleActivity";
        }
        if ("subjectCategory".equals(ruleType)) {
            return "/activity/sortation/SetSubjectCategoryRuleActivity";
        }
        if ("shootingInfo".equals(ruleType)) {
            return "/activity/sortation/SetShootingInfoRuleActivity";
        }
        return "/activity/sortation/SetAllRuleActivity";
    }

    /**
     * Rebuilds the whole group list through the presenter and redraws it, then loads the "camera"
     * group. When that load finishes, onCameraLoaded chains a rule-list fetch. Called from
     * onResume and after error "533".
     */
    private void refreshMainMenu() {
        presenter.initMenuItems(menuItems);
        mainMenuAdapter.notifyDataSetChanged();
        currentMenuKey = "camera";
        presenter.getFilter(
                presenter.buildFilterRequest(currentMenuKey),
                this::onCameraLoaded);
        // The key is set before building the request because onFilterLoaded uses currentMenuKey to
        // decide which menu entry to expand.
        // If the header's expiration section was collapsed, the click handler is reused to reopen
        // it, so the icon, visibility and expandState change together.
        if (expandState == -1) {
            clickListener.onClick(expirationDateLayout);
        }
    }

    /**
     * Runs on the background thread that onResume starts each time the screen resumes.
     */
    public final void refreshAccountState() {
        presenter.refreshAccountState();
    }

    /**
     * Passes no callback, so the only result path is the presenter calling onFilterLoaded. This
     * runs on the thread started by onMenuItemClicked.
     */
    public final void fetchMenuItems(@NonNull String menuKey) {
        presenter.getFilter(presenter.buildFilterRequest(menuKey), null);
    }

    /**
     * Runs on the worker thread that loadMenuItems starts, with a request already built on the
     * calling thread.
     */
    public final void requestMenuData(SortationRuleRequest request,
                                      Consumer<String> callback) {
        presenter.executeRuleRequest(request, callback);
    }

    /**
     * Finds the group whose key is "sortationRule" and rebuilds its children from the rule list.
     * Each non-null rule becomes an entry of rule name and rule id. An "outOfRule" entry is added
     * only when at least one rule exists, and a "customNews" entry is always added last. For
     * example, two rules give four children and no rules give one.
     */
    public final void applySortationRules(GetSortationRuleList info,
                                          Consumer<String> callback) {
        String[] menuKeys = presenter.getMenuKeys();
        List<String> keyList = Arrays.asList(menuKeys);
        int menuIndex = keyList.indexOf("sortationRule");
        MainMenuBean targetItem = presenter.getMenuBean(menuIndex, menuItems);

        // An open group is collapsed first, so the second check below sees it closed and the
        // children are rebuilt from the fresh list rather than left stale.
        if (targetItem.isExpanded()) {
            // The header view occupies the adapter's first position(s), so the list index is
            // shifted by the header count to address the group's row.
            int position = menuItems.indexOf(targetItem) +
                    mainMenuAdapter.getHeaderLayoutCount();
            mainMenuAdapter.collapse(position);
        }

        if (!targetItem.isExpanded()) {
            targetItem.setSubItems(new ArrayList<>());
            ArrayList<GetFilter.ItemsBean> filterItems = new ArrayList<>();
            List<GetSortationRuleList.Item> items = info.getItems();
            if (items != null) {
                for (GetSortationRuleList.Item item : items) {
                    if (item != null) {
                        GetFilter.ItemsBean bean = new GetFilter.ItemsBean();
                        bean.setName(item.getRuleName());
                        bean.setValue(item.getSortationRuleId());
                        filterItems.add(bean);
                    }
                }
            }

            if (!filterItems.isEmpty()) {
                GetFilter.ItemsBean outOfRuleItem = new GetFilter.ItemsBean();
                outOfRuleItem.setName(getString(R.string.main_008_a7));
                outOfRuleItem.setValue("outOfRule");
                filterItems.add(outOfRuleItem);
            }
            GetFilter.ItemsBean newsItem = new GetFilter.ItemsBean();
            newsItem.setName(getString(R.string.main_003_b7));
            newsItem.setValue("customNews");
            filterItems.add(newsItem);
            presenter.setSubMenuItems(targetItem, filterItems, menuIndex);
            int position = menuItems.indexOf(targetItem) +
                    mainMenuAdapter.getHeaderLayoutCount();
            mainMenuAdapter.notifyItemChanged(position);
            // Opens the group and its new children without animation while notifying the adapter,
            // so the flat menuItems list gains the child rows.
            mainMenuAdapter.expandAll(position, false, true);
        }

        // Signals completion only after the list has been redrawn; the argument is always null.
        callback.accept(null);
    }

    /**
     * Its only job is to hide the spinner that loadSortationRuleList showed; the list itself
     * arrives through onSortationRuleList.
     */
    public final void onDataLoaded(String response) {
        hideLoading();
    }

    /**
     * Hides the spinner shown by loadSortationRuleState; the state itself is handled in
     * onSortationRuleState.
     */
    public final void onStateLoaded(String response) {
        hideLoading();
    }

    public final void fetchSortationRuleList() {
        this.presenter.getSortationRuleList(this::onDataLoaded);
    }

    /**
     * The flag is ignored. After the camera group has loaded, the rule list is fetched with a
     * callback that does nothing.
     */
    public final void onCameraLoaded(Boolean request) {
        presenter.getSortationRuleList(MainMenuActivity::onCameraCallback);
    }

    public static void onCameraCallback(String response) {
    }

    /**
     * Builds a 15-character id: the fixed prefix "35" followed by 13 digits, each the length
     * modulo 10 of one Build field. For example, a MODEL of "Pixel 7" (7 characters) gives the
     * digit 7. The id is stored for the logout URL and sent with the stored token and "android"
     * plus the OS release.
     */
    private void sendDeviceInfo() {
        String deviceId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        preferences.putString("deviceId", deviceId);
        String osVersion = "android" + String.valueOf(Build.VERSION.RELEASE);
        String fcmToken = preferences.getString("fireBaseToken", "");
        presenter.registerDevice(presenter.buildDeviceRequest(deviceId, fcmToken, osVersion));
    }

    /**
     * Shows the message count as the badge text and hides the badge when the query returns null or
     * an empty list.
     */
    private void updateUnreadBadge() {
        ArrayList<?> newMessages =
                messageStore.queryMessages("2"); // 获取所有未读消息
        if(newMessages != null && newMessages.size() > 0) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(newMessages.size() + "");
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable dialog. The positive button opens this app's system settings page with
     * request code 266, which onActivityResult handles; the negative button only closes the
     * dialog.
     */
    private void showPermissionDialog() {
        permissionDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.permissions_description))
                .setPositiveButton(getString(R.string.com_002_a2), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 266);
                    }
                })
                .setNegativeButton(getString(R.string.permissions_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();

        // PositiveButton,NegativeButtonの文字色を設定
        Button positiveButton = permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Buttons can be fetched only after show() has created the dialog, which is why the
        // colours are set here and not on the builder.
        positiveButton.setTextColor(Color.BLACK);

        Button negativeButton = permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.BLACK);
    }

    /**
     * Must run after initViews, because it wires listeners onto views and onto accountMenuAdapter,
     * which are null until then. All plain views share one clickListener that switches on the view
     * id.
     */
    private void initListeners() {
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                AppLogger.log("ihub", "---drawerClosed---");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
        // The same listener instance is removed in onDestroy, which is why it is kept in a field.
        drawerLayout.addDrawerListener(drawerListener);
        toolbarLeftImage.setOnClickListener(clickListener);
        toolbarRightImage.setOnClickListener(clickListener);
        toolbarRightTwoImage.setOnClickListener(clickListener);
        expirationDateLayout.setOnClickListener(clickListener);
        allImagesView.setOnClickListener(clickListener);
        oneDayLayout.setOnClickListener(clickListener);
        twoDaysLayout.setOnClickListener(clickListener);
        sixDaysLayout.setOnClickListener(clickListener);
        sixteenDaysLayout.setOnClickListener(clickListener);
        permanentLayout.setOnClickListener(clickListener);
        uploadLayout.setOnClickListener(clickListener);
        accountInfoView.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        accountMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Positions 0 to 5 each open a fixed help page in a custom tab; any other position
                // does nothing.
                switch (position) {
                    case 0:
                        openUrl("https://www.portal.example/st/" + Constants.language + "/");
                        break;
                    case 1:
                        openUrl("https://www.portal.example/st/" + Constants.language + "/faq.html");
                        break;
                    case 2:
                        openUrl("https://www.portal.example/st/" + Constants.language + "/news.html");
                        break;
                    case 3:
                        openUrl("https://www.portal.example/st/" + Constants.language + "/term-of-use.html");
                        break;
                    case 4:
                        // The privacy page expects a region-qualified code, so the short language
                        // code is converted first.
                        String privacyLanguage = getLanguageCode(Constants.language);
                        openUrl("https://id.portal.example/account/#/policy?ui_language=" + privacyLanguage);
                        break;
                    case 5:
                        openUrl("https://www.portal.example/st/" + Constants.language + "/oss_android.html");
                        break;
                }
            }
        });
    }

    /**
     * Header widgets are looked up in the inflated headerView, not in the activity layout. The
     * presenter is created before the account adapter because that adapter takes its items from
     * the presenter.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleImage = findViewById(R.id.toolbar_title);
        drawerLayout = findViewById(R.id.drawer_layout_main_menu);
        mainMenuLayout = findViewById(R.id.main_menu_linearLayout);
        toolbarLeftImage = findViewById(R.id.toolbar_left_imageView);
        toolbarRightTwoImage = findViewById(R.id.toolbar_right_two_imageView);
        toolbarRightImage = findViewById(R.id.toolbar_right_imageView);
        tipTextView = findViewById(R.id.tv_tip);
        setSupportActionBar(toolbar);
        // Throws if no action bar exists after setSupportActionBar, instead of failing later on a
        // null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        // Inflated without a parent; it becomes the list's first row through addHeaderView below.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_main_menu_header, null, false);
        expirationDateLayout = headerView.findViewById(R.id.rl_expiration_date);
        allImagesView = headerView.findViewById(R.id.tv_all_image);
        oneDayLayout = headerView.findViewById(R.id.rl_one_day);
        twoDaysLayout = headerView.findViewById(R.id.rl_two_days);
        sixDaysLayout = headerView.findViewById(R.id.rl_six_days);
        sixteenDaysLayout = headerView.findViewById(R.id.rl_sixteen_days);
        permanentLayout = headerView.findViewById(R.id.ll_permanent);
        permanentProgressBar = headerView.findViewById(R.id.pb_permanent);
        uploadLayout = headerView.findViewById(R.id.rl_upload);
        permanentSizeView = headerView.findViewById(R.id.tv_permanent_size);
        shrinkImageView = headerView.findViewById(R.id.iv_main_menu_shrink);
        allImagesLayout = headerView.findViewById(R.id.ll_main_menu_allimages);
        mainMenuRecyclerView = findViewById(R.id.recyclerView_main_menu);
        mainMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userEmailView = findViewById(R.id.tv_user_email);
        versionNameView = findViewById(R.id.tv_version_name);
        accountInfoView = findViewById(R.id.tv_account_info);
        logoutView = findViewById(R.id.tv_logout);
        settingView = findViewById(R.id.tv_setting);
        accountMenuRecyclerView = findViewById(R.id.recyclerView_account_menu);
        accountMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setShowTitle(true);
        customTabsIntent = builder.build();
        // Shows an empty email when none is stored.
        userEmailView.setText(preferences.getString("email", ""));
        versionNameView.setText(getAppVersionText());
        this.presenter = new MainMenuPresenter(this, this);
        accountMenuAdapter = new AccountMenuRecyclerViewAdapter(
                this,
                R.layout.item_accountmenu_recyclerview,
                this.presenter.getAccountMenuItems()
        );
        accountMenuRecyclerView.setAdapter(accountMenuAdapter);
        // The adapter gets the menuItems instance itself, so later presenter edits show up after a
        // notify call.
        mainMenuAdapter = new MainMenuRecyclerViewAdapter(this, menuItems);
        mainMenuAdapter.addHeaderView(headerView);
        mainMenuRecyclerView.setAdapter(mainMenuAdapter);
    }

    /**
     * Parses a fixed table from short language codes to region codes and looks up the given code.
     * For example, "ja" gives "ja-JP" and "tc" gives "zh-TW". An unknown code, or a parse failure,
     * returns Constants.defaultPolicyLanguage.
     */
    @NonNull
    public final String getLanguageCode(String languageCode) {
        String defaultCode = Constants.defaultPolicyLanguage;
        try {
            // JSON data
            String jsonData = "{"
                    + "\"da\": \"da-DK\","
                    + "\"de\": \"de-DE\","
                    + "\"el\": \"el-GR\","
                    + "\"en\": \"en-GB\","
                    + "\"es\": \"es-ES\","
                    + "\"fr\": \"fr-FR\","
                    + "\"it\": \"it-IT\","
                    + "\"nl\": \"nl-NL\","
                    + "\"no\": \"no-NO\","
                    + "\"pt\": \"pt-PT\","
                    + "\"ru\": \"ru-RU\","
                    + "\"fi\": \"fi-FI\","
                    + "\"sv\": \"sv-SE\","
                    + "\"vi\": \"vi-VN\","
                    + "\"tr\": \"tr-TR\","
                    + "\"th\": \"th-TH\","
                    + "\"ja\": \"ja-JP\","
                    + "\"zh\": \"zh-CN\","
                    + "\"tc\": \"zh-TW\","
                    + "\"uk\": \"uk-UA\","
                    + "\"ko\": \"ko-KR\""
                    + "}";

            // Parse JSON
            SortationRuleRequest languageCodeJson = new SortationRuleRequest(jsonData);

            // Check key existence and get value
            if (languageCodeJson.has(languageCode)) {
                // Only a key present in the table replaces the default.
                defaultCode = languageCodeJson.getString(languageCode);
            }
        } catch (JSONException e) {}

        return defaultCode;
    }

    /**
     * Closes the drawer if any part of it is visible, otherwise opens it.
     */
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerVisible(mainMenuLayout)) {
            drawerLayout.closeDrawer(mainMenuLayout);
        } else {
            drawerLayout.openDrawer(mainMenuLayout);
        }
    }

    /**
     * Called only after the permission checks in the click handler or in the permission and
     * settings results have allowed it.
     */
    public final void openUploadPage() {
        AppLogger.log("PerformanceTest-ResponseTime", "Click the upload button time -- " + System.currentTimeMillis());
        Intent intent = new Intent(MainMenuActivity.this, UploadImageListActivity.class);
        startActivity(intent);
    }

    public static String getSortationRuleId(SortationRule rule) {
        return rule.getSortationRuleId();
    }

    /**
     * Shows the spinner and stores the callback before sending, so the success path through
     * dispatchResult can hide the spinner and reach the caller.
     */
    public void deleteAlbum(@NonNull String albumId, CameraCallback callback) {
        if (this.presenter != null) {
            this.presenter.logAlbumAction(FirebaseAnalyticsHelper.AlbumActionType.DeleteAlbum);
        }
        showLoading();
        this.dataCallback = callback;
        this.presenter.deleteAlbum(this.presenter.buildAlbumActionRequest(null, albumId, 2));
    }

    /**
     * The album id and new name go into one address request. The presenter's success callback ends
     * in dispatchResult, which completes the stored callback.
     */
    public void renameAddress(@NonNull String albumId, @NonNull String itemName,
                       CameraCallback callback) {
        showLoading();
        this.dataCallback = callback;
        this.presenter.renameAddress(this.presenter.buildAddressRequest(itemName, albumId));
    }

    /**
     * Builds the same request shape as renameAddress, but sends it to the delete call.
     */
    public void deleteAddress(@NonNull String targetId, @NonNull String itemName,
                       CameraCallback callback) {
        showLoading();
        this.dataCallback = callback;
        this.presenter.deleteAddress(this.presenter.buildAddressRequest(itemName, targetId));
    }

    /**
     * Looks up the cached rule with this id; if ids repeat, the first one wins. It returns
     * silently when no list is cached, nothing matches, or the rule has no type. Otherwise it
     * opens that type's editor with the rule and all rule names.
     */
    public void openRule(@NonNull String itemId) {
        GetSortationRuleList ruleList = sortationRuleList;
        ArrayList<String> ruleNames = null;
        GetSortationRuleList.Item item = null;
        if (ruleList != null && ruleList.getItems() != null) {
            List<GetSortationRuleList.Item> itemList = ruleList.getItems();
            ruleNames = itemList.stream()
                    .map(MainMenuActivity::itemRuleNameForList)
                    .collect(Collectors.toCollection(ArrayList::new));
            item = itemList.stream()
                    .filter(entry -> matchesRuleId(itemId, entry))
                    .findFirst()
                    .orElse(null);
        }
        if (item == null) {
            return;
        }
        String itemType = item.getRuleType();
        if (itemType == null) {
            return;
        }
        String path = getSortationActivityPath(itemType);
        ARouter.getInstance()
                .build(path)
                .withStringArrayList("ruleNames", ruleNames)
                .withSerializable("targetItem", item)
                .navigation();
    }

    /**
     * Index is ignored; every success in this family delivers an empty payload.
     */
    @Override
    public void onUpdateSuccess(int itemIndex) {
        dispatchResult("");
    }

    /**
     * smoothScrollBy takes horizontal then vertical pixel distances, so count is the horizontal
     * and offset the vertical scroll.
     */
    public void scrollListBy(int count, int offset) {
        mainMenuRecyclerView.smoothScrollBy(count, offset);
    }

    @Override
    public void onSubmitSuccess(int index) {
        dispatchResult("");
    }

    @Override
    public void onDeleteSuccess(int index) {
        dispatchResult("");
    }

    /**
     * Hides the spinner before the callback runs, so the callback can show a new one.
     */
    public final void dispatchResult(String payload) {
        hideLoading();
        // dataCallback must have been set by deleteAlbum, renameAddress or deleteAddress before any
        // success arrives. Each new call overwrites the previous one.
        this.dataCallback.onSuccess(payload);
    }

    /**
     * The fetch runs off the UI thread. Its result goes to onSortationRuleList, and onDataLoaded
     * hides this spinner.
     */
    public void loadSortationRuleList() {
        showLoading();
        new Thread(this::fetchSortationRuleList).start();
    }

    /**
     * Asks whether another rule may be added; the answer goes through onSortationRuleState to
     * handleRuleState on the UI thread.
     */
    public void loadSortationRuleState() {
        // If no rule list has been loaded yet, no request is started and no spinner shown.
        if (sortationRuleList != null) {
            showLoading();
            AppLogger.log("PerformanceTest-ResponseTime",
                    "Access before getSortationRuleState time -- " + System.currentTimeMillis());
            new Thread(this::fetchSortationRuleState).start();
        }
    }

    /**
     * Delivers the saved rule's id to the caller on the UI thread.
     */
    @Override
    public void onSortationRuleSaved(@NonNull SortationRule item,
                                     @NonNull Consumer<String> callback) {
        runOnUiThread(() -> callback.accept(
                MainMenuActivity.getSortationRuleId(item)));
    }

    @Override
    public void showMessage(String errorKey) {
        ToastUtil.show(errorKey);
    }

    /**
     * Hides any spinner and shows the error key. For "533" it shows the spinner again and rebuilds
     * the menu; onFilterLoaded hides it once the camera group arrives.
     */
    @Override
    public void onError(String errorKey) {
        hideLoading();
        ToastUtil.show(errorKey);
        if (errorKey.equals("533")) {
            showLoading();
            refreshMainMenu();
        }
    }

    /**
     * Posted to the UI thread because handleRuleState may navigate or show an error.
     */
    @Override
    public void onSortationRuleState(@NonNull GetSortationRuleState response,
                                     @NonNull Consumer<String> callback) {
        runOnUiThread(() -> {
            handleRuleState(response, callback);
        });
    }

    public final void fetchSortationRuleState() {
        this.presenter.getSortationRuleState(this::onStateLoaded);
    }

    /**
     * Uses the flags overload on Android 13 and later and the int overload before that. It returns
     * "ver." plus the version name, or an empty string if the package lookup fails.
     */
    public String getAppVersionText() {
        PackageManager pm = getPackageManager();
        String verNameStr = "";
        try {
            PackageInfo packageInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0));
            } else {
                packageInfo = pm.getPackageInfo(getPackageName(), 0);
            }
            verNameStr = "ver." + packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return verNameStr;
    }

    /**
     * The request is built on the calling thread and sent on a new worker thread. The spinner
     * shown here is left for the result path to hide.
     */
    public void loadMenuItems(@NonNull String menuKey, @NonNull Consumer<String> callback) {
        showLoading();
        SortationRuleRequest request = this.presenter.buildRuleRequest(menuKey);
        new Thread(() -> requestMenuData(request, callback)).start();
    }

    /**
     * Created when the activity is constructed, so it exists before initListeners. refreshMainMenu
     * also calls it directly with expirationDateLayout to reopen the header.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_left_imageView:
                    // When the intent's "flag" is "Logout", MainActivity opens on the all-images
                    // filter; otherwise it opens with no extras. This screen then finishes, the
                    // same as onBackPressed.
                    String mainFor = getIntent().getStringExtra("flag");
                    if (mainFor != null && "Logout".equals(getIntent().getStringExtra("flag"))) {
                        ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "All images").withString("filterName1", "all").navigation();
                    } else {
                        ARouter.getInstance().build("/activity/MainActivity").navigation();
                    }
                    finish();
                    break;
                case R.id.toolbar_right_imageView:
                    toggleDrawer();
                    break;
                case R.id.toolbar_right_two_imageView:
                    // Opening notifications hides the badge right away; it reappears only when
                    // updateUnreadBadge finds messages.
                    tipTextView.setVisibility(View.GONE);
                    Intent intent = new Intent(MainMenuActivity.this, NotificationActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_expiration_date:
                    // Toggles the block, its arrow icon and expandState together, so the three
                    // stay in step.
                    if (expandState == -1) {
                        shrinkImageView.setImageResource(R.drawable.list_area_close);
                        allImagesLayout.setVisibility(View.VISIBLE);
                        expandState = 1;
                    } else {
                        shrinkImageView.setImageResource(R.drawable.list_area_open);
                        allImagesLayout.setVisibility(View.GONE);
                        expandState = -1;
                    }
                    break;
                case R.id.tv_all_image:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the view button time -- " + System.currentTimeMillis());
                    ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "All images").withString("filterName1", "all").navigation();
                    break;
                case R.id.rl_one_day:
                    // 0: Stored within 1 day
                    ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "less than one day").withString("filterName1", "storage").withString("filterValue1", "0").navigation();
                    break;
                case R.id.rl_two_days:
                    // 1: Stored within 2 to 5 days
                    ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "2-5 days").withString("filterName1", "storage").withString("filterValue1", "1").navigation();
                    break;
                case R.id.rl_six_days:
                    // 2: Stored within 6 to 15 days
                    ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "6-15 days").withString("filterName1", "storage").withString("filterValue1", "2").navigation();
                    break;
                case R.id.rl_sixteen_days:
                    // 3: Stored within 16 to 30 days
                    ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "16-30 days").withString("filterName1", "storage").withString("filterValue1", "3").navigation();
                    break;
                case R.id.rl_upload:
                    // GRANTED opens the upload page. USER_SELECTED opens it too unless a rationale
                    // for READ_MEDIA_IMAGES should be shown, in which case permission is asked
                    // again. Every other state asks with code 299 and lets
                    // onRequestPermissionsResult continue.
                    switch (MyApplication.getPermissionState()) {
                        case GRANTED:
                            openUploadPage();
                            break;

                        case USER_SELECTED:
                            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                                    MainMenuActivity.this,
                                    Manifest.permission.READ_MEDIA_IMAGES
                            );
                            if (!shouldShow) {
                                openUploadPage();
                            } else {
                                ActivityCompat.requestPermissions(MainMenuActivity.this, permissions, 299);
                            }
                            break;

                        default:
                            ActivityCompat.requestPermissions(MainMenuActivity.this, permissions, 299);
                            break;
                    }
                    break;
                case R.id.tv_account_info:
                    openUrl("https://id.portal.example/account/#/account?hh=1");
                    break;
                case R.id.tv_logout:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the logout button time -- " + System.currentTimeMillis());
                    // The id token and device id come from preferences and are empty when missing.
                    String logoutUrl = "https://prd-fe-api.portal.example/logout?" +
                            "userid=" + preferences.getString("idToken", "") +
                            "&deviceId=" + preferences.getString("deviceId", "") +
                            "&appRedirectUrl=https://app.portal.example/android-app-logout";
                    openUrl(logoutUrl);
                    break;
                case R.id.tv_setting:
                    Intent intentSetting = new Intent(MainMenuActivity.this, SettingActivity.class);
                    startActivity(intentSetting);
                    break;
            }
        }
    };

    /**
     * Every link goes through the prebuilt custom tab intent; the fallback callback passed here
     * has an empty body.
     */
    private void openUrl(String url) {
        CustomTabsHelper.openCustomTab(this, customTabsIntent, Uri.parse(url), new CustomTabsHelper.OnCustomTabCallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
            }
        });
    }

    /**
     * For the "service" key, Constants.serviceFilters is cleared before the items are built. The
     * group at currentMenuKey's index is filled only if it is closed; an open group is left as is
     * and only the spinner is hidden. The result always lands in the group named by currentMenuKey
     * when it arrives.
     */
    @Override
    public void onFilterLoaded(GetFilter filter) {
        if ("service".equals(currentMenuKey)) {
            Constants.serviceFilters.clear();
        }
        int menuIndex = Arrays.asList(presenter.getMenuKeys()).indexOf(currentMenuKey);
        // ツリーを展開
        MainMenuBean targetItem = presenter.getMenuBean(menuIndex, menuItems);
        if (!targetItem.isExpanded()) {
            ArrayList<GetFilter.ItemsBean> list;
            targetItem.setSubItems(new ArrayList<MainMenuSecondBean>());
            list = new ArrayList<>();
            presenter.buildFilterItems(filter, list, currentMenuKey);
            presenter.setSubMenuItems(targetItem, list, menuIndex);
            if("service".equals(currentMenuKey)) {
                // Records how many service entries were built, for the later SetService event.
                serviceCount = list.size();
            }
            int position = menuItems.indexOf(targetItem) + mainMenuAdapter.getHeaderLayoutCount();
            mainMenuAdapter.notifyItemChanged(position);
            mainMenuAdapter.expandAll(position, false, true);
        }
        hideLoading();
    }

    /**
     * An open group just collapses. A closed one takes its key from the presenter's key array at
     * the item's position. "sortationRule" loads through the rule-list path; any other key fetches
     * filters on a worker thread. Both show the spinner.
     */
    public void onMenuItemClicked(MainMenuBean targetItem) {
        if (targetItem.isExpanded()) {
            int position = menuItems.indexOf(targetItem) + mainMenuAdapter.getHeaderLayoutCount();
            mainMenuAdapter.notifyItemChanged(position);
            mainMenuAdapter.collapse(position);
        } else {
            String[] keys = presenter.getMenuKeys();
            String menuKey = keys[targetItem.getPosition()];
            currentMenuKey = menuKey;
            if ("sortationRule".equals(menuKey)) {
                loadSortationRuleList();
            } else {
                showLoading();
                new Thread(() -> fetchMenuItems(menuKey)).start();
            }
        }
    }

    /**
     * Runs on the main thread because it edits menuItems and the adapter. Each branch matches one
     * message string; unknown messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(MessageEvent event) {
        AppLogger.log("ihub", "logoutSuccess--->>" + event.getMessage());
        String logout = event.getMessage();
        if ("Logout".equals(logout)) {
            // Re-routes to this screen with "reflag" set to "Logout"; onResume on the receiving
            // instance then clears the task and starts InitialActivity.
            ARouter.getInstance().build("/activity/MainMenuActivity").withString("reflag", "Logout").navigation();
        } else if ("SetService".equals(event.getMessage())) {
            AppLogger.log("ihub", "---serviceNumber-->>" + serviceCount);
            // The event value must be a numeric string, or parseInt throws NumberFormatException.
            serviceCount = presenter.updateServiceItems(serviceCount, menuItems, Integer.parseInt(event.getValue()));
            mainMenuAdapter.notifyDataSetChanged();
        } else if ("AddAlbum".equals(event.getMessage())) {
            // The new child goes just before the group's last existing child, and into the flat
            // list at selectedMenuIndex - 1. For example, children [A, B, C] become [A, B, New,
            // C].
            MainMenuSecondBean itemBean = new MainMenuSecondBean();
            itemBean.setMenuTitle(event.getName());
            itemBean.setValue(event.getValue());
            itemBean.setParentPosition(3);
            MainMenuBean bean = (MainMenuBean) menuItems.get(Constants.parentMenuIndex);
            bean.addSubItem(bean.getSubItems().size() - 1, itemBean);
            menuItems.add(Constants.selectedMenuIndex - 1, itemBean);
            mainMenuAdapter.notifyDataSetChanged();
        } else if ("RenameAlbum".equals(event.getMessage())) {
            MainMenuBean parentItem = ((MainMenuBean) (menuItems.get(Constants.parentMenuIndex)));
            // Converts the selected position to the child index. For example, parentMenuIndex 2
            // and selectedMenuIndex 5 give child 1, whose flat list index is 4.
            int subIndex = Constants.selectedMenuIndex - Constants.parentMenuIndex - 2;
            MainMenuSecondBean itemToUpdate = parentItem.getSubItem(subIndex);
            itemToUpdate.setMenuTitle(event.getName());
            menuItems.set(Constants.selectedMenuIndex - 1, itemToUpdate);
            mainMenuAdapter.notifyDataSetChanged();
        } else if ("disconnectCamera".equals(event.getMessage())) {
            // Removes the same child from both the group and the flat list, using the index rule
            // of the rename branch.
            MainMenuBean parentItem = (MainMenuBean) (menuItems.get(Constants.parentMenuIndex));
            MainMenuSecondBean subItem = parentItem.getSubItem(Constants.selectedMenuIndex - Constants.parentMenuIndex - 2);
            parentItem.removeSubItem(subItem);
            menuItems.remove(Constants.selectedMenuIndex - 1);
            mainMenuAdapter.notifyDataSetChanged();
        } else if ("completeSortation".equals(event.getMessage())) {
            // Refetches rules off the UI thread; the new list reaches the menu through
            // onSortationRuleList.
            new Thread(this::onSortationCompleted).start();
        } else if ("changeCameraInfo".equals(event.getMessage())) {
            MainMenuBean parentItem = ((MainMenuBean) (menuItems.get(Constants.parentMenuIndex)));
            int subIndex = Constants.selectedMenuIndex - Constants.parentMenuIndex - 2;
            MainMenuSecondBean itemToUpdate = parentItem.getSubItem(subIndex);
            // Unlike RenameAlbum, the new title comes from the event value, not its name.
            itemToUpdate.setMenuTitle(event.getValue());
            menuItems.set(Constants.selectedMenuIndex - 1, itemToUpdate);
            mainMenuAdapter.notifyDataSetChanged();
        } else if ("newMessage".equals(event.getMessage())) {
            updateUnreadBadge();
        } else if ("fireBaseToken".equals(event.getMessage())) {
            // A new token triggers device registration again, even if it was already marked open.
            sendDeviceInfo();
        }

    }

    public final void onSortationCompleted() {
        this.presenter.getSortationRuleList(MainMenuActivity::onServiceCallback);
    }

    public static void onServiceCallback(String response) {
    }

    /**
     * Marking the state "open" stops onCreate from registering the device again on later launches.
     */
    @Override
    public void onDeviceRegistered() {
        preferences.putString("fireBaseState", "open");
    }

    /**
     * The list is cached before the UI update is posted, so rule lookups see it as soon as it
     * arrives.
     */
    @Override
    public void onSortationRuleList(@NonNull GetSortationRuleList info,
                                    @NonNull Consumer<String> callback) {
        this.sortationRuleList = info;
        runOnUiThread(() -> applySortationRules(info, callback));
    }

    /**
     * Sets Constants.currentPage to 1 and registers for events, then builds views and listeners in
     * the order initListeners needs. Leaving currentMenuKey null makes the first onResume load the
     * menu. Device registration is sent until onDeviceRegistered marks it done.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        Constants.currentPage = 1;
        messageStore = MessageStore.getInstance();
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        currentMenuKey = null;
        if(!"open".equals(preferences.getString("fireBaseState", ""))) {
            sendDeviceInfo();
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the drawer listener and EventBus registration from onCreate and initListeners.
        drawerLayout.removeDrawerListener(drawerListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only on code 299 with a non-empty result. GRANTED or USER_SELECTED opens upload.
     * Otherwise the settings dialog appears only when no rationale should be shown; when a
     * rationale is due, nothing more happens here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 299 && grantResults.length > 0) {

            switch (MyApplication.getPermissionState()) {
                case USER_SELECTED:
                case GRANTED:
                    openUploadPage();
                    break;
                default:
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[0]
                    );
                    if (!shouldShow) {
                        showPermissionDialog();
                    }
                    break;
            }
        }
    }

    /**
     * needRefresh is read before the branches, so a null currentMenuKey forces the first load. The
     * "menuRefresh" extra is removed after use, so it rebuilds the menu only once per intent.
     * Every resume also refreshes account state on a worker thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean needRefresh = currentMenuKey == null;
        // The InitialActivity intent clears the task, so no screen is left to return to after
        // logout.
        if (getIntent().getStringExtra("reflag") != null && "Logout".equals(getIntent().getStringExtra("reflag"))) {
            Intent intent = new Intent(this, InitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (getIntent().getStringExtra("menuRefresh") != null && "menuRefresh".equals(getIntent().getStringExtra("menuRefresh"))) {
            getIntent().removeExtra("menuRefresh");
            updateUnreadBadge();
            refreshMainMenu();
            // the menu was just refreshed, so skip the first-time refresh below
            needRefresh = false;
        } else {
            updateUnreadBadge();
        }
        if (needRefresh) {
            refreshMainMenu();
        }
        new Thread(this::refreshAccountState).start();
    }

    /**
     * An open drawer is closed first; otherwise it leaves the same way as the toolbar's left
     * button.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && mainMenuLayout != null
                && drawerLayout.isDrawerVisible(mainMenuLayout)) {
            drawerLayout.closeDrawer(mainMenuLayout);
        } else {
            String mainFor = getIntent().getStringExtra("flag");
            if (mainFor != null && "Logout".equals(getIntent().getStringExtra("flag"))) {
                ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "All images").withString("filterName1", "all").navigation();
            } else {
                ARouter.getInstance().build("/activity/MainActivity").navigation();
            }
            finish();
        }
    }

    /**
     * setIntent makes onResume and the click handlers read the new intent's extras instead of the
     * launching intent's.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 266 is the return from the app settings page. An open dialog is dismissed, then the
        // permission state is checked again: GRANTED opens upload, USER_SELECTED asks again with
        // 299, and any other state shows the dialog again.
        if (requestCode == 266) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }

            switch (MyApplication.getPermissionState()) {
                case GRANTED:
                    openUploadPage();
                    break;

                case USER_SELECTED:
                    // 더 설정이 필요한 경우 다시 야기됩니다
                    ActivityCompat.requestPermissions(this, permissions, 299);
                    break;

                default:
                    showPermissionDialog();
                    break;
            }
        } else if (resultCode == 1001 && data != null) {
            presenter.handleActivityResult(menuItems, data, requestCode);
            mainMenuAdapter.notifyDataSetChanged();
        }
    }
}
