/*
 * Drives a screen for editing a sortation rule that combines a name with two switch rows and
 * camera, file format, rating and shooting-time rows, and hands the result on to a confirmation
 * screen instead of saving it. onCreate must call initViews first, because it reads the intent
 * extras, creates the presenter and fills ruleList, which initRules and setupClickListeners both
 * depend on. Loading runs on worker threads: requestData asks the presenter for data,
 * onCategoriesReceived then starts the camera filter load, and each presenter callback posts its
 * UI work with runOnUiThread. The execute button follows SortationRuleUtils.isComplete, rechecked
 * on rule changes, filter loads and load errors.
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

import i8.SetAllRulePresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;
import n8.ErrorHandler;

import p7.CameraListItem;
import p7.FileFormatListItem;
import p7.RatingListItem;
import p7.RuleNameListItem;
import p7.ShootingTimeListItem;
import p7.SortationListItem;
import p7.SortationRuleUtils;
import p7.SwitchListItem;
import p7.SwitchListItemWithoutRule;

import t7.CustomTabsHelper;

import logging.AppLogger;
import t8.ToastUtil;

import z8.SetAllRuleListener;

@Route(path = "/activity/sortation/SetAllRuleActivity")
public class SetAllRuleActivity extends BaseActivity implements SetAllRuleListener {
    /**
     * Labelled with the next-step text and disabled at first; clicking it opens the confirmation
     * screen rather than submitting anything.
     */
    public TextView executeButton;

    /**
     * Built in initViews with the edited rule's ID, or null for a new rule; the load request, the
     * camera filter request and the rule ID attached in onNextClicked all come from it.
     */
    public SetAllRulePresenter presenter;

    /**
     * Existing rule names from the intent extras, passed to the name row; stays null when the
     * activity starts without extras.
     */
    @Nullable
    public List<String> ruleNames;
    /**
     * The rule being edited, read from the intent; when null the presenter gets a null ID and each
     * row is built from null.
     */
    @Nullable
    public GetSortationRuleList.Item targetItem;
    /**
     * Set on the callback thread and forwarded to the confirmation screen; still null if
     * categories have not arrived when next is clicked.
     */
    @Nullable
    public GetSubjectCategoryList subjectCategories = null;
    /**
     * Set in onFilterReceived and forwarded as the cameras extra; null until the filter arrives.
     */
    @Nullable
    public GetFilter filter = null;
    
    /**
     * The seven rows added in initViews, in display order; SortationRuleUtils binds, checks and
     * builds the rule item from this list.
     */
    @NonNull
    public final List<SortationListItem> ruleList = new ArrayList<>();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_all_rule);
        initViews();
        initRules();
        setupClickListeners();
    }

    private void initRules(){
        // Listeners are bound before the load starts, so changes reported by the rows re-evaluate
        // the execute button from the beginning.
        SortationRuleUtils.bindRuleChanges(ruleList, this::onRuleChanged);
        loadSortationData();
    }

    private void setupClickListeners(){
        findViewById(R.id.toolbar_left_imageView).setOnClickListener(
                ClickDebouncer.debounce(this::onBackClicked)
        );
        findViewById(R.id.toolbar_right_imageView).setOnClickListener(
                ClickDebouncer.debounce(this::onHelpClicked)
        );
        executeButton.setOnClickListener(ClickDebouncer.debounce(this::onNextClicked));
    }

    private void initViews() {
        final Toolbar toolbar = findViewById(R.id.back_toolbar);
        final TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        final View btnHelp = findViewById(R.id.toolbar_right_imageView);
        executeButton = findViewById(R.id.btn_sortation_execute);
        setSupportActionBar(toolbar);
        // The toolbar has its own title view, so the action bar's built-in title is turned off.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(btnHelp).setBackground(
                AppCompatResources.getDrawable(this, R.drawable.common_help));
        Objects.requireNonNull(tvToolbarTitle).setText(getString(R.string.filter_006_a1));
        Objects.requireNonNull(executeButton).setText(getString(R.string.filter_006_b2));
        // Retrieve rule names from previous activity
        final Intent intent = getIntent();
        // Both extras are optional: without an intent or bundle, ruleNames and targetItem stay
        // null and the screen starts as a new rule.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ruleNames = bundle.getStringArrayList("ruleNames");
                targetItem = (GetSortationRuleList.Item) bundle.getSerializable("targetItem");
            }
        }
        String ruleId = targetItem != null ? targetItem.getSortationRuleId() : null;
        presenter = new SetAllRulePresenter(this, Objects.requireNonNull(getApplicationContext()), ruleId);
        // Initialize rule list
        String initialName = getString(R.string.filter_006_z6);
        // Clearing first keeps the list at exactly these seven rows even if initViews runs again.
        ruleList.clear();
        ruleList.add(new RuleNameListItem(this, targetItem, ruleNames, initialName));
        ruleList.add(new SwitchListItem(this,targetItem,true));
        ruleList.add(new SwitchListItemWithoutRule(this, targetItem, true));
        ruleList.add(new CameraListItem(this, targetItem, true));
        ruleList.add(new FileFormatListItem(this, targetItem, true));
        ruleList.add(new RatingListItem(this, targetItem, true));
        ruleList.add(new ShootingTimeListItem(this, targetItem, true));

        // Only updateExecuteButton turns it back on, after a rule change, a filter load or a load
        // error.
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

    private void onNextClicked(View v) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click next button time -- " + System.currentTimeMillis());
        // On a failed check the method stops here and nothing is forwarded.
        if (!SortationRuleUtils.validateAll(ruleList, SetAllRuleActivity.this)) return;
        // This local shadows the field: it is rebuilt from the current rows with the "all"
        // argument, while the field keeps the rule as received.
        GetSortationRuleList.Item targetItem = SortationRuleUtils.buildItem(ruleList, "all");
        // The rebuilt item carries the ID the presenter holds, which is null when the screen began
        // as a new rule.
        targetItem.setSortationRuleId(Objects.requireNonNull(presenter).getRuleId());
        ARouter router = ARouter.getInstance();
        // Categories and filter go along as loaded so far and may still be null.
        Objects.requireNonNull(router).build("/activity/sortation/ConfirmRuleActivity")
                .withSerializable("rule",targetItem)
                .withSerializable("categories",subjectCategories)
                .withSerializable("cameras", filter).navigation();
    }

    @Override
    public void onRuleCreateResult(@NonNull SortationRule newRule) {

    }

    @Override
    public void onRuleUpdateResult(@NonNull SortationRule rule) {

    }

    @Override
    public void onCategoriesReceived(@NonNull GetSubjectCategoryList categories) {
        // When categories arrive, the camera filter is requested on a new thread (the presenter's
        // loadCameraFilter). Fields are set on the callback thread, but the
        // list UI is updated only on the UI thread.
        SortationRuleRequest request = Objects.requireNonNull(presenter).buildCameraFilterRequest();
        new Thread(() -> loadCameraFilter(request)).start();
        this.subjectCategories = categories;
        runOnUiThread(() -> onCategoriesLoaded(categories));
    }

    @Override
    public void onFilterReceived(@NonNull GetFilter filter) {
        // Stored on the callback thread; the rows are changed only inside onFilterLoaded on the UI
        // thread.
        this.filter = filter;
        runOnUiThread(() -> onFilterLoaded(filter));
    }

    @Override
    public void onErrorResult(@NonNull String errMessage) {
        runOnUiThread(() -> onLoadError(errMessage));
    }

    public final void loadSortationData() {
        // The spinner stays up until onFilterLoaded or onLoadError hides it; onCategoriesLoaded
        // leaves it shown.
        showLoading();
        SortationRuleRequest request = Objects.requireNonNull(presenter).buildLoadRequest();
        // The request is built on the UI thread; only the presenter call runs on the worker
        // thread.
        new Thread(() -> requestData(request)).start();
    }

    public final void requestData(SortationRuleRequest request) {
        // The presenter was given this activity as its SetAllRuleListener, so its results come
        // back through the callbacks above.
        Objects.requireNonNull(presenter).requestData(request);
    }

    public final void onRuleChanged(String ruleName) {
        // Any reported change just re-evaluates the execute button.
        updateExecuteButton();
    }

    public final void onLoadError(String errCode) {
        hideLoading();
        // A network error hides the settings container; other codes leave it visible.
        if ("user_network_error".equals(errCode)) {
            findViewById(R.id.ll_sortation_setting).setVisibility(View.GONE);
        }
        updateExecuteButton();
        // ErrorHandler gets the first chance; the raw code is shown as a toast only when it
        // reports the code as unhandled.
        boolean handled = ErrorHandler.handle(this, errCode);
        if (!handled) {
            ToastUtil.show(errCode);
        }
    }

    public final void onFilterLoaded(GetFilter filterData) {
        hideLoading();
        // A null item list leaves the camera options untouched but still refreshes the button.
        List<GetFilter.ItemsBean> itemsList = filterData.getItems();
        if (itemsList == null) {
            updateExecuteButton();
            return;
        }

        // LinkedHashMap keeps the received order; a repeated value overwrites the name but keeps
        // its first position, e.g. (A,X),(B,Y),(A,Z) gives {A=Z, B=Y}.
        LinkedHashMap<String, String> cameraMap = new LinkedHashMap<>();

        for (GetFilter.ItemsBean item : itemsList) {
            if (item == null) continue;
            String value = item.getValue();
            String name = item.getName();
            cameraMap.put(value, name);
        }

        // Passes false here, where SetShootingInfoRuleActivity passes true for the same call.
        SortationRuleUtils.setFilterOptions(ruleList,cameraMap,false);

        updateExecuteButton();
    }
    public final void loadCameraFilter(SortationRuleRequest request) {
        // Runs on the thread started in onCategoriesReceived, so the filter is requested only
        // after categories arrive.
        Objects.requireNonNull(presenter).loadCameraFilter(request);
    }

    public final void onCategoriesLoaded(GetSubjectCategoryList categories){

        // Null info leaves category options as they were; null entries are skipped and a repeated
        // category ID keeps the last name.
        List<GetSubjectCategoryList.Info> info = categories.getInfo();
        if(info != null){
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (GetSubjectCategoryList.Info item : info) {
                if (item == null) continue;
                String categoryId = item.getSubjectCategoryId();
                String name = item.getName();
                map.put(categoryId, name);
            }
            SortationRuleUtils.setCategoryOptions(ruleList, map, true);
        }
    }

    /**
     * SortationRuleUtils.isComplete decides; this method only mirrors its answer onto the button.
     */
    public final void updateExecuteButton() {
        boolean complete = SortationRuleUtils.isComplete(ruleList);
        Objects.requireNonNull(executeButton).setEnabled(complete);
    }
}
