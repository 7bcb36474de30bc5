/*
 * Drives a screen that edits a shooting-info sortation rule with name, camera, file format, rating
 * and shooting-time rows, and saves it through the presenter. After initViews fills the rows and
 * creates the presenter, initRules binds change listeners and starts one background load that asks
 * only for the camera filter. onFilterLoaded turns the filter into options for the rows, and the
 * execute button follows SortationRuleUtils.isComplete. Executing validates, builds the item and
 * request, then updates when the presenter holds a rule ID or creates otherwise, on a new thread;
 * success opens the completion screen and finishes, while an error hides the spinner and reports
 * the code.
 */
package image.canon.activity.sortation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import json.SortationRuleRequest;

import image.canon.R;
import image.canon.activity.BaseActivity;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;
import image.canon.constant.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import i8.ShootingInfoRulePresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;
import n8.ErrorHandler;

import p7.CameraListItem;
import p7.FileFormatListItem;
import p7.RuleNameListItem;
import p7.ShootingTimeListItem;
import p7.SortationListItem;
import p7.SortationRuleUtils;
import p7.RatingListItem;

import t7.CustomTabsHelper;

import logging.AppLogger;
import t8.ToastUtil;

import z8.SetShootingInfoRuleListener;

@Route(path = "/activity/sortation/SetShootingInfoRuleActivity")
public class SetShootingInfoRuleActivity extends BaseActivity implements SetShootingInfoRuleListener {
    /**
     * Disabled in initViews and enabled only through updateExecuteButton once the rows are
     * complete.
     */
    public TextView executeButton;

    /**
     * Holds the rule ID from targetItem; it builds the load and submit requests, and its ID picks
     * update or create.
     */
    public ShootingInfoRulePresenter presenter;

    /**
     * Names from the intent extras given to the name row; null without extras.
     */
    @Nullable
    public List<String> ruleNames;
    /**
     * Rule being edited; null starts a new rule and gives the presenter a null ID.
     */
    @Nullable
    public GetSortationRuleList.Item targetItem;
    /**
     * Five rows: the name row followed by camera, file format, rating and shooting-time rows, each
     * built with true.
     */
    @NonNull
    public final List<SortationListItem> ruleList = new ArrayList<>();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_shooting_info_rule);
        initViews();
        initRules();
        setupClickListeners();
    }

    private void initRules(){
        SortationRuleUtils.bindRuleChanges(ruleList, this::onRuleChanged);
        // Binding happens before the load so changes reported by the rows reach the execute button
        // from the start.
        loadSortationData();
    }
    private void setupClickListeners(){
        Objects.<View>requireNonNull(findViewById(R.id.toolbar_left_imageView))
               .setOnClickListener(ClickDebouncer.debounce(this::onBackClicked));
        Objects.<View>requireNonNull(findViewById(R.id.toolbar_right_imageView))
               .setOnClickListener(ClickDebouncer.debounce(this::onHelpClicked));
        // executeButton is assigned in initViews, which onCreate runs first.
        Objects.requireNonNull(executeButton)
               .setOnClickListener(ClickDebouncer.debounce(this::onExecuteClicked));
    }

    private void initViews() {
        final Toolbar toolbar = findViewById(R.id.back_toolbar);
        final TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        final View btnHelp = findViewById(R.id.toolbar_right_imageView);
        executeButton = findViewById(R.id.btn_sortation_execute);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(btnHelp).setBackground(
                AppCompatResources.getDrawable(this, R.drawable.common_help));
        Objects.requireNonNull(tvToolbarTitle).setText(getString(R.string.filter_005_a1));
        // Retrieve rule names from previous activity
        final Intent intent = getIntent();
        // Both extras are optional; without them the screen starts as a new rule.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ruleNames = bundle.getStringArrayList("ruleNames");
                targetItem = (GetSortationRuleList.Item) bundle.getSerializable("targetItem");
            }
        }
        // Get the ruleId from targetItem if available
        String ruleId = targetItem != null ? targetItem.getSortationRuleId() : null;
        presenter = new ShootingInfoRulePresenter(this, Objects.requireNonNull(getApplicationContext()), ruleId);
        // Initialize rule list
        String initialName = getString(R.string.filter_005_z6);
        // Clearing first keeps the list at these five rows if initViews runs again.
        ruleList.clear();
        ruleList.add(new RuleNameListItem(this, targetItem, ruleNames, initialName));
        ruleList.add(new CameraListItem(this, targetItem, true));
        ruleList.add(new FileFormatListItem(this, targetItem, true));
        ruleList.add(new RatingListItem(this, targetItem, true));
        ruleList.add(new ShootingTimeListItem(this, targetItem, true));

        // Stays disabled until a filter load, load error or rule change runs updateExecuteButton.
        Objects.requireNonNull(executeButton).setEnabled(false);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onHelpClicked(View v) {
        // The help page path depends on Constants.region.
        String url = "https://help.example/st/" + Constants.region + "/image-sort.html";
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getColor(R.color.colorPrimary));
        builder.setShowTitle(true);
        CustomTabsHelper.openCustomTab(this, builder.build(), Uri.parse(url), null);
    }

    private void onExecuteClicked(View v) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click create shooting info execute button time -- " + System.currentTimeMillis());
        // On failed validation nothing is sent and the spinner is never shown.
        if (SortationRuleUtils.validateAll(ruleList, SetShootingInfoRuleActivity.this)) {
            submitRule();
        }
    }
    private void submitRule() {
        showLoading();
        // Rebuilt from the current rows with the "shootingInfo" argument rather than taken from
        // targetItem.
        GetSortationRuleList.Item shootingInfoItem = SortationRuleUtils.buildItem(ruleList,"shootingInfo");
        SortationRuleRequest request = presenter.buildRequest(shootingInfoItem);
        AppLogger.log("PerformanceTest-ResponseTime", "Access before update or addSortationRule time -- " + System.currentTimeMillis());
        if (Objects.requireNonNull(presenter).getRuleId() != null) {
            // If rule ID is not null, it means we are updating an existing rule edit mode
            new Thread(() -> updateRule(request)).start();
        } else {
            // If rule ID is null, it means we are creating a new rule new mode
            new Thread(() -> createRule(request)).start();
        }
    }
    @Override
    public void onCategoriesReceived(@NonNull GetSubjectCategoryList categories) {

    }
    @Override
    public void onRuleCreateResult(@NonNull SortationRule newRule) {
        // Navigation and hideLoading touch the UI, so success handling is posted with
        // runOnUiThread.
        runOnUiThread(this::onRuleCreateSuccess);
    }

    @Override
    public void onRuleUpdateResult(@NonNull SortationRule rule) {
        runOnUiThread(this::onRuleUpdateSuccess);
    }

    @Override
    public void onFilterReceived(@NonNull GetFilter filter) {
        // The filter is not stored here; it is only used to fill the rows in onFilterLoaded.
        runOnUiThread(() -> onFilterLoaded(filter));
    }

    @Override
    public void onErrorResult(@NonNull String errMessage) {
        // Errors from the filter load and from create or update all land in the same onLoadError.
        runOnUiThread(() -> onLoadError(errMessage));
    }

    /**
     * The load request goes through loadCameraFilter on a worker thread. The spinner is hidden by
     * onFilterLoaded or onLoadError.
     */
    private void loadSortationData() {
        showLoading();
        SortationRuleRequest request = Objects.requireNonNull(presenter).buildLoadRequest();
        new Thread(() -> loadCameraFilter(request)).start();
    }

    private void updateRule(SortationRuleRequest request) {
        // Runs on the worker thread started by submitRule.
        Objects.requireNonNull(presenter).updateRule(request);
    }

    private void createRule(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).createRule(request);
    }

    private void loadCameraFilter(SortationRuleRequest request) {
        // The presenter was given this activity as its listener, so the outcome comes back through
        // onFilterReceived or onErrorResult.
        Objects.requireNonNull(presenter).loadCameraFilter(request);
    }

    private void onRuleChanged(String ruleName) {
        updateExecuteButton();
    }

    /**
     * Handles both load and submit errors, so a network error hides the settings container in
     * either case; other codes leave it visible.
     */
    private void onLoadError(String errCode) {
        hideLoading();
        if ("user_network_error".equals(errCode)) {
            findViewById(R.id.ll_sortation_setting).setVisibility(View.GONE);
        }
        updateExecuteButton();
        // ErrorHandler gets the first chance; an unhandled code is shown raw in a toast.
        boolean handled = ErrorHandler.handle(this, errCode);
        if (!handled) {
            ToastUtil.show(errCode);
        }
    }

    /**
     * Opens the completion screen and finishes, so going back does not return to the editor;
     * onRuleCreateSuccess does the same.
     */
    private void onRuleUpdateSuccess() {
        hideLoading();
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router).build("/activity/sortation/CompleteRuleActivity").navigation();
        this.finish();
    }

    private void onRuleCreateSuccess() {
        hideLoading();
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router).build("/activity/sortation/CompleteRuleActivity").navigation();
        this.finish();
    }

    public final void onFilterLoaded(GetFilter filterData) {
        hideLoading();
        // A null item list leaves the options untouched but still refreshes the button.
        List<GetFilter.ItemsBean> itemsList = filterData.getItems();
        if (itemsList == null) {
            updateExecuteButton();
            return;
        }

        // LinkedHashMap keeps the received order; a repeated value overwrites the name but keeps
        // its first position, e.g. (A,X),(B,Y),(A,Z) gives {A=Z, B=Y}.
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();

        for (GetFilter.ItemsBean item : itemsList) {
            if (item == null) continue;
            String value = item.getValue();
            String name = item.getName();
            dataMap.put(value, name);
        }

        // Passes true here, where SetAllRuleActivity passes false for the same call.
        SortationRuleUtils.setFilterOptions(ruleList,dataMap,true);

        updateExecuteButton();
    }
    private void updateExecuteButton() {
        // SortationRuleUtils.isComplete decides; this method only mirrors its answer onto the
        // button.
        boolean complete = SortationRuleUtils.isComplete(ruleList);
        Objects.requireNonNull(executeButton).setEnabled(complete);
    }
}
