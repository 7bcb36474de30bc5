/*
 * Drives a screen that edits a failure-exclusion sortation rule made of a name row and one switch
 * row, and saves it through the presenter. No data is loaded, so initRules only binds change
 * listeners and sets the execute button from the two rows straight away. Executing validates the
 * rows, builds the item and request on the UI thread, then calls updateRule when the presenter
 * holds a rule ID or createRule when it does not, each on a new thread. Presenter results are
 * posted to the UI thread: success hides the spinner, opens the completion screen and finishes,
 * while an error hides the spinner and reports the code.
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
import java.util.List;
import java.util.Objects;

import i8.FailureExclusionRulePresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;
import n8.ErrorHandler;

import p7.RuleNameListItem;
import p7.SortationListItem;
import p7.SortationRuleUtils;
import p7.SwitchListItemWithoutRule;

import t7.CustomTabsHelper;

import logging.AppLogger;
import t8.ToastUtil;

import z8.SetFailureExclusionRuleListener;

@Route(path = "/activity/sortation/SetFailureExclusionRuleActivity")
public class SetFailureExclusionRuleActivity extends BaseActivity implements SetFailureExclusionRuleListener {
    /**
     * Disabled in initViews, then set by updateExecuteButton from the rows' completeness.
     */
    public TextView executeButton;

    /**
     * Holds the rule ID taken from targetItem; whether it is null decides between update and
     * create in submitRule.
     */
    public FailureExclusionRulePresenter presenter;

    /**
     * Names from the intent extras given to the name row; null when there are no extras.
     */
    @Nullable
    public List<String> ruleNames;
    /**
     * Rule being edited; null starts a new rule and gives the presenter a null ID.
     */
    @Nullable
    public GetSortationRuleList.Item targetItem;
    /**
     * Exactly two rows after initViews: the name row and a switch row built with false.
     */
    @NonNull
    public final List<SortationListItem> ruleList = new ArrayList<>();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_failure_exclusion_rule);
        initViews();
        initRules();
        setupClickListeners();
    }

    private void initRules(){
        SortationRuleUtils.bindRuleChanges(ruleList, this::onRuleChanged);
        // With no load to wait for, the button is evaluated right after binding instead of after a
        // data callback.
        updateExecuteButton();
    }

    private void setupClickListeners(){
        Objects.<View>requireNonNull(findViewById(R.id.toolbar_left_imageView))
                .setOnClickListener(ClickDebouncer.debounce(this::onBackClicked));
        Objects.<View>requireNonNull(findViewById(R.id.toolbar_right_imageView))
                .setOnClickListener(ClickDebouncer.debounce(this::onHelpClicked));
        // executeButton is assigned in initViews, which onCreate runs before this method.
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
        Objects.requireNonNull(tvToolbarTitle).setText(getString(R.string.filter_002_a1));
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
        String ruleId = targetItem != null ? targetItem.getSortationRuleId() : null;
        // A null ruleId here later makes submitRule create instead of update.
        presenter = new FailureExclusionRulePresenter(this, Objects.requireNonNull(getApplicationContext()), ruleId);
        // Initialize rule list
        String initialName = getString(R.string.filter_002_z6);
        // Clearing first keeps the list at these two rows if initViews runs again.
        ruleList.clear();
        ruleList.add(new RuleNameListItem(this, targetItem, ruleNames, initialName));
        ruleList.add(new SwitchListItemWithoutRule(this, targetItem, false));
        // initRules recomputes this at once through updateExecuteButton.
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
        AppLogger.log("PerformanceTest-ResponseTime", "Click create failure exclusion execute button time -- " + System.currentTimeMillis());
        // When validation fails nothing is sent and the spinner is never shown.
        if (SortationRuleUtils.validateAll(ruleList, SetFailureExclusionRuleActivity.this)) {
            submitRule();
        }
    }
    private void submitRule() {
        showLoading();
        // Rebuilt from the current rows with the "failureExclusion" argument rather than taken
        // from targetItem.
        GetSortationRuleList.Item failureExclusionItem = SortationRuleUtils.buildItem(ruleList,"failureExclusion");
        SortationRuleRequest request = presenter.buildRequest(failureExclusionItem);
        AppLogger.log("PerformanceTest-ResponseTime", "Access before update or addSortationRule time -- " + System.currentTimeMillis());
        // The request is built before the thread starts, so the worker thread only runs the
        // presenter call.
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
            // Navigation and hideLoading touch the UI, so the success handling is posted with
            // runOnUiThread.
            runOnUiThread(this::onRuleCreateSuccess);
    }

    @Override
    public void onRuleUpdateResult(@NonNull SortationRule rule) {
        runOnUiThread(this::onRuleUpdateSuccess);
    }

    @Override
    public void onFilterReceived(@NonNull GetFilter filter) {

    }

    @Override
    public void onErrorResult(@NonNull String errMessage) {
        runOnUiThread(() -> onLoadError(errMessage));
    }

    public final void updateRule(SortationRuleRequest request) {
        // Runs on the worker thread started by submitRule.
        Objects.requireNonNull(presenter).updateRule(request);
    }

    private void createRule(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).createRule(request);
    }

    private void onRuleChanged(String ruleName) {
        updateExecuteButton();
    }

    /**
     * Hides the spinner shown by submitRule; the rows stay as they were, so the user can execute
     * again. An unhandled code is shown raw in a toast.
     */
    private void onLoadError(String errCode) {
        hideLoading();
        boolean handled = ErrorHandler.handle(this, errCode);
        if (!handled) {
            ToastUtil.show(errCode);
        }
    }

    /**
     * Opens the completion screen and finishes this activity, so going back does not return to the
     * editor; onRuleUpdateSuccess does the same.
     */
    public final void onRuleCreateSuccess() {
        hideLoading();
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router).build("/activity/sortation/CompleteRuleActivity").navigation();
        this.finish();
    }

    public final void onRuleUpdateSuccess() {
        hideLoading();
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router).build("/activity/sortation/CompleteRuleActivity").navigation();
        this.finish();
    }

    private void updateExecuteButton() {
        // isComplete over the two rows decides whether the button is enabled.
        boolean complete = SortationRuleUtils.isComplete(ruleList);
        Objects.requireNonNull(executeButton).setEnabled(complete);
    }
}
