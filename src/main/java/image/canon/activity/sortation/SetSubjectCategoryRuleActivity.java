/*
 * Runs the screen for creating or editing a sorting rule that uses subject categories. onCreate
 * has initViews read the "ruleNames" and "targetItem" extras, build the presenter and three list
 * items, then starts loading the category list on a background thread. The presenter gets this
 * activity as its SortationRuleCallback, and each callback moves its work onto the UI thread. The
 * execute button stays disabled until SortationRuleUtils.isComplete accepts the items. Clicking it
 * validates the items, then adds or updates the rule depending on whether a rule id exists. Saving
 * or applying a rule opens CompleteRuleActivity and closes this screen.
 */
package image.canon.activity.sortation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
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

import i8.SortationRulePresenter2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;
import n8.ErrorHandler;

import p7.RuleNameListItem;
import p7.SortationListItem;
import p7.SortationRuleUtils;
import p7.SwitchListItem;
import p7.SwitchListItemWithoutRule;

import t7.CustomTabsHelper;

import logging.AppLogger;
import t8.ToastUtil;

import z8.SortationRuleCallback;

/**
 * Add Sortation Rule -> select subject category
 */
@Route(path = "/activity/sortation/SetSubjectCategoryRuleActivity")
public class SetSubjectCategoryRuleActivity extends BaseActivity implements SortationRuleCallback {
    /**
     * Starts disabled in initViews; afterwards only refreshExecuteState changes its enabled state.
     */
    public TextView executeButton;
    @NonNull
    public final List<SortationListItem> items = new ArrayList<>();
    public SortationRulePresenter2 presenter;
    @Nullable
    public List<String> ruleNames;
    /**
     * Stays null when no "targetItem" extra is passed, which gives the presenter a null rule id so
     * execute adds a new rule instead of updating.
     */
    @Nullable
    public GetSortationRuleList.Item targetItem;

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        View toolbarHelp = findViewById(R.id.toolbar_right_imageView);
        executeButton = findViewById(R.id.btn_sortation_execute);

        // initial toolbar
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(toolbarHelp).setBackground(AppCompatResources
                .getDrawable(this, R.drawable.common_help));
        Objects.requireNonNull(toolbarTitle).setText(getString(R.string.filter_004_a1));

        // get params
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Without an Intent or extras, both ruleNames and targetItem stay null and the
                // screen treats the rule as new.
                ruleNames = extras.getStringArrayList("ruleNames");
                //noinspection deprecation
                targetItem = (GetSortationRuleList.Item) extras.getSerializable("targetItem");
            }
        }
        final String currentSortationRuleId = targetItem != null ? targetItem.getSortationRuleId() : null;

        presenter = new SortationRulePresenter2(this, Objects.requireNonNull(getApplicationContext()), currentSortationRuleId);

        final String title = getString(R.string.filter_004_z6);
        // Clearing first keeps the list to exactly these three items if initViews runs again.
        items.clear();
        items.add(new RuleNameListItem(this, targetItem, ruleNames, title));
        items.add(new SwitchListItem(this, targetItem, false));
        items.add(new SwitchListItemWithoutRule(this, targetItem, false));

        // Stays disabled at least until the category list arrives and showSubjectCategories calls
        // refreshExecuteState.
        Objects.requireNonNull(executeButton).setEnabled(false);
    }

    private void setupData() {
        // Every edit to any item rechecks completeness, so the button follows the user's input.
        SortationRuleUtils.bindRuleChanges(items, itemName -> onItemChanged(itemName));
        fetchRuleRequest();
    }

    private void bindClickListeners() {
        Objects.<View>requireNonNull(findViewById(R.id.toolbar_left_imageView)).setOnClickListener(
                ClickDebouncer.debounce(this::onBackClicked)
        );

        Objects.<View>requireNonNull(findViewById(R.id.toolbar_right_imageView)).setOnClickListener(
                ClickDebouncer.debounce(this::onHelpClicked)
        );

        Objects.requireNonNull(executeButton).setOnClickListener(
                ClickDebouncer.debounce(this::onExecuteClicked)
        );
    }


    private void onItemChanged(String itemName) {
        refreshExecuteState();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onHelpClicked(View view) {
        // The help page path depends on Constants.language.
        final String url = "https://help.example/st/" + Constants.language + "/image-sort.html";

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getColor(R.color.colorPrimary));
        builder.setShowTitle(true);

        CustomTabsHelper.openCustomTab(this, builder.build(), Uri.parse(url), null);
    }

    private void onExecuteClicked(View view) {
        AppLogger.debug("PerformanceTest-ResponseTime", "Click create subject category execute button time -- " + System.currentTimeMillis());
        // If any item fails validateAll, nothing is sent and no loading indicator is shown.
        if (SortationRuleUtils.validateAll(items, this)) {
            executeSubjectCategoryRule();
        }
    }

    private void refreshExecuteState() {
        final boolean enabled = SortationRuleUtils.isComplete(items);
        Objects.requireNonNull(executeButton).setEnabled(enabled);
    }

    private void executeSubjectCategoryRule() {
        showLoading();
        // Builds the rule from the current item values, tagged with the "subjectCategory" type.
        final GetSortationRuleList.Item targetItem = SortationRuleUtils.buildItem(items, "subjectCategory");
        final SortationRuleRequest request = Objects.requireNonNull(presenter).buildRuleRequest(targetItem);
        AppLogger.debug("PerformanceTest-ResponseTime", "Access before update or addSortationRule time -- " + System.currentTimeMillis());
        // An existing rule id means an update, otherwise a new rule is added. Both network calls
        // run on a new thread, and their result comes back only through the callbacks below.
        if (Objects.requireNonNull(presenter).getSortationRuleId() != null) {
            new Thread(() -> updateRule(request)).start();
        } else {
            new Thread(() -> addRule(request)).start();
        }
    }

    private void updateRule(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).updateSortationRule(request);
    }

    private void addRule(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).addSortationRule(request);
    }

    /**
     * Shows loading, which showSubjectCategories or handleError hides when the presenter answers.
     */
    private void fetchRuleRequest() {
        showLoading();
        final SortationRuleRequest request = Objects.requireNonNull(presenter).buildListRequest();
        new Thread(() -> requestRuleList(request)).start();
    }

    private void requestRuleList(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).loadList(request);
    }

    private void navigateToCompleteRule() {
        hideLoading();
        ARouter.getInstance()
                .build("/activity/sortation/CompleteRuleActivity")
                .navigation();
        finish();
    }

    /**
     * On "user_network_error" the settings section is hidden. If ErrorHandler.handle reports the
     * code as unhandled, the raw code is shown as a toast.
     */
    private void handleError(String errorCode) {
        hideLoading();

        if ("user_network_error".equals(errorCode)) {
            Objects.<View>requireNonNull(findViewById(R.id.ll_sortation_setting)).setVisibility(View.GONE);
        }

        refreshExecuteState();

        if (!ErrorHandler.handle(this, errorCode)) {
            ToastUtil.show(errorCode);
        }
    }
    @Override
    public void onSortationRuleSaved(@NonNull SortationRule sortationRule) {
        // Callbacks can arrive on the worker threads started above, and view changes must run on
        // the main thread.
        runOnUiThread(() -> navigateToCompleteRuleNow());
    }

    private void navigateToCompleteRuleNow() {
        hideLoading();
        ARouter.getInstance()
                .build("/activity/sortation/CompleteRuleActivity")
                .navigation();
        finish();
    }

    @Override
    public void onSortationRuleApplied(@NonNull SortationRule sortationRule) {
        runOnUiThread(() -> navigateToCompleteRule());
    }
    @Override
    public void onError(@NonNull String errorCode) {
        runOnUiThread(() -> handleError(errorCode));
    }
    @Override
    public void onSubjectCategoryListLoaded(@NonNull GetSubjectCategoryList list) {
        runOnUiThread(() -> showSubjectCategories(list));
    }
    /**
     * Maps each category id to its name in server order, skipping null entries. A repeated id
     * keeps its first position but takes the later name. A null info list leaves the options as
     * they were but still refreshes the button.
     */
    public final void showSubjectCategories(GetSubjectCategoryList list) {
        hideLoading();
        List<GetSubjectCategoryList.Info> info = list.getInfo();

        if (info != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (GetSubjectCategoryList.Info item : info) {
                if (item != null) {
                    map.put(item.getSubjectCategoryId(), item.getName());
                }
            }
            SortationRuleUtils.setCategoryOptions(items, map, false);
        }
        refreshExecuteState();
    }

    /**
     * Filter results are ignored; this screen only reacts to category, save, apply and error
     * callbacks.
     */
    @Override
    public void onFilterLoaded(@NonNull GetFilter getFilter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_subject_category_rule);

        // The order matters: setupData needs the presenter and items made in initViews, and
        // bindClickListeners needs executeButton.
        initViews();
        setupData();
        bindClickListeners();
    }

}
