/*
 * Shows a read-only summary of a sortation rule passed in the intent extras, and saves that rule
 * when the user confirms. initViews reads the "rule" extra and the optional "categories" and
 * "cameras" lookup lists, then creates the presenter with the rule's id. buildSummaryMap turns the
 * rule into ordered label-to-values sections, and fillConfirmBox renders each section as a key
 * TextView followed by its value rows. saveRule builds the request on the UI thread and runs
 * update or create on a new thread. The presenter callbacks hop back through runOnUiThread to hide
 * the loading indicator and either open CompleteRuleActivity or show the error.
 */
package image.canon.activity.sortation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import image.canon.R;
import image.canon.activity.BaseActivity;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import json.SortationRuleRequest;

import i8.SortationRulePresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;
import n8.ErrorHandler;
import n8.TimeFormatter;

import logging.AppLogger;
import t8.ToastUtil;

import z8.SortationRuleListener;

@Route(path = "/activity/sortation/ConfirmRuleActivity")
public class ConfirmRuleActivity extends BaseActivity implements SortationRuleListener {

    /**
     * Maps each file-format string from the rule to a label resource; buildFileFormatLabels drops
     * any format that is not a key here.
     */
    @NonNull
    public static final Map<String, Integer> FILE_FORMAT_LABELS = new HashMap<>();

    /**
     * Maps rating levels 0 to 5 to label resources; buildRatingLabels drops any other level,
     * including null.
     */
    @NonNull
    public static final Map<Integer, Integer> RATING_LABELS = new HashMap<>();

    static {
        FILE_FORMAT_LABELS.put("JPEG", R.string.filter_005_f5);
        FILE_FORMAT_LABELS.put("HEIF", R.string.filter_005_f9);
        FILE_FORMAT_LABELS.put("RAW", R.string.filter_005_f13);

        RATING_LABELS.put(5, R.string.filter_005_e4);
        RATING_LABELS.put(4, R.string.filter_005_e7);
        RATING_LABELS.put(3, R.string.filter_005_e10);
        RATING_LABELS.put(2, R.string.filter_005_e13);
        RATING_LABELS.put(1, R.string.filter_005_e16);
        RATING_LABELS.put(0, R.string.filter_005_e19);
    }

    /**
     * Created in initViews; saveRule, createRule and updateRule all require it to be non-null.
     */
    public SortationRulePresenter presenter;

    /**
     * Holds the rule from the "rule" extra, and stays null when the intent has no extras or that
     * key is missing. When it is null, no summary is built and saveRule throws a
     * NullPointerException at requireNonNull(rule).
     */
    public GetSortationRuleList.Item rule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_rule);

        initViews();
        bindActions();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        final TextView textViewTitle = findViewById(R.id.toolbar_title);
        final View leftImageView = findViewById(R.id.toolbar_left_imageView);
        final View rightImageView = findViewById(R.id.toolbar_right_imageView);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(leftImageView).setVisibility(View.GONE);
        Objects.requireNonNull(rightImageView).setVisibility(View.GONE);
        Objects.requireNonNull(textViewTitle).setText(getString(R.string.filter_007_a1));

        String ruleId = null;
        GetSubjectCategoryList subjectCategoryList = null;
        GetFilter getFilter = null;
        rule = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getSerializable returns null for a missing key, and the cast throws
                // ClassCastException if the extra holds another type.
                rule = (GetSortationRuleList.Item) bundle.getSerializable("rule");

                subjectCategoryList = (GetSubjectCategoryList) bundle.getSerializable("categories");

                getFilter = (GetFilter) bundle.getSerializable("cameras");

                if (rule != null) {
                    ruleId = rule.getSortationRuleId();
                }
            }
        }

        Context context = getApplicationContext();
        Objects.requireNonNull(context);
        // ruleId is still null here when no rule arrived; saveRule later uses the presenter's
        // getRuleId to choose between update and create.
        presenter = new SortationRulePresenter(this, context, ruleId);

        // Without a rule, the confirm box keeps only the contents defined in its layout.
        if (rule != null) {
            LinkedHashMap<String, List<String>> summaryMap = buildSummaryMap(rule, subjectCategoryList, getFilter);
            LinearLayout confirmBox = findViewById(R.id.sortation_confirm_box);
            Objects.requireNonNull(confirmBox);
            fillConfirmBox(confirmBox, summaryMap);
        }
    }

    private void bindActions() {
        View executeButton = findViewById(R.id.btn_sortation_execute);
        Objects.requireNonNull(executeButton);
        executeButton.setOnClickListener(ClickDebouncer.debounce(v -> this.onExecuteClick(v)));

        View backButton = findViewById(R.id.btn_sortation_revert);
        Objects.requireNonNull(backButton);
        backButton.setOnClickListener(ClickDebouncer.debounce(v -> this.onRevertClick(v)));
    }

    private void onExecuteClick(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click create all rule execute button time -- " + System.currentTimeMillis());
        saveRule();
    }

    private void onRevertClick(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click revert button time -- " + System.currentTimeMillis());
        finish();
    }

    @Override
    public void onSubjectCategoryListLoaded(@NonNull GetSubjectCategoryList subjectCategoryList) {
    }

    @Override
    public void onFilterLoaded(@NonNull GetFilter getFilter) {
    }

    @Override
    public void onRuleCreateSuccess(@NonNull SortationRule rule) {
        // The UI work in onRuleCreated goes through runOnUiThread because the request was started
        // on a background thread in saveRule.
        runOnUiThread(() -> onRuleCreated());
    }

    /**
     * Hides the loading indicator started by saveRule, opens the completion screen, and finishes
     * so this confirm screen is not left on the back stack.
     */
    public final void onRuleCreated() {
        hideLoading();

        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/sortation/CompleteRuleActivity")
                .navigation();
        finish();
    }


    @Override
    public void onRuleUpdateSuccess(@NonNull SortationRule rule) {
        runOnUiThread(() -> onRuleUpdated());
    }

    /**
     * Does the same as onRuleCreated; the create and update outcomes lead to the same completion
     * screen.
     */
    public final void onRuleUpdated() {
        hideLoading();

        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/sortation/CompleteRuleActivity")
                .navigation();
        finish();
    }




    private void showError(String errorCode) {
        hideLoading();

        // ErrorHandler.handle reports whether it dealt with the code. When it did not, the raw
        // error code is shown as a toast.
        boolean handled = ErrorHandler.handle(this, errorCode);
        if (!handled) {
            ToastUtil.show(errorCode);
        }
    }

    /**
     * The loading indicator is shown first and stays up until a success or error callback calls
     * hideLoading. The request is built here on the UI thread, so the background thread only
     * performs the presenter call.
     */
    public final void saveRule() {
        showLoading();
        SortationRuleRequest request = Objects.requireNonNull(presenter).buildRequest(Objects.requireNonNull(rule));
        AppLogger.log("PerformanceTest-ResponseTime", "Access before update or addSortationRule time -- " + System.currentTimeMillis());

        // An existing rule is updated, otherwise a new one is added.
        if (Objects.requireNonNull(presenter).getRuleId() != null) {
            // Each save starts a new plain Thread.
            new Thread(() -> updateRule(request)).start();
        } else {
            new Thread(() -> createRule(request)).start();
        }
    }

    public final void createRule(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).create(request);
    }

    public final void updateRule(SortationRuleRequest request) {
        Objects.requireNonNull(presenter).update(request);
    }

    @Override
    public void onError(@NonNull String errorCode) {
        runOnUiThread(() -> showError(errorCode));
    }

    /**
     * Callers skip null ids before calling, so cameraId is non-null here. A null item yields false
     * instead of throwing.
     */
    public static boolean matchesCameraItem(String cameraId, GetFilter.ItemsBean item) {
        return item != null && cameraId.equals(item.getValue());
    }

    /**
     * Applies the same null-tolerant comparison as matchesCameraItem, but against the category id.
     */
    public static boolean matchesCategoryItem(String categoryId, GetSubjectCategoryList.Info info) {
        return info != null && categoryId.equals(info.getSubjectCategoryId());
    }


    /**
     * The output follows the order of the rule's camera list, not the filter's item order. Each id
     * takes the first item with an equal value, and ids with no match or a null name are skipped.
     * Example: camera list ["a","b"] with only "b" named "X" in the items gives ["X"]. An empty
     * list is returned when the rule, its camera list or the items are null.
     */
    @NonNull
    public final List<String> buildCameraLabels(@NonNull GetFilter getFilter) {
        List<String> out = new ArrayList<>();
        Collection<GetFilter.ItemsBean> items = getFilter.getItems();
        List<String> target = null;

        if (rule != null) {
            target = rule.getCameraList();
        }

        if (items != null && target != null) {
            for (String value : target) {
                if (value != null) {
                    GetFilter.ItemsBean hit = items.stream()
                            .filter(i -> matchesCameraItem(value, i))
                            .findFirst().orElse(null);
                    if (hit != null) {
                        String name = hit.getName();
                        if (name != null) out.add(name);
                    }
                }
            }
        }

        return out;
    }

    /**
     * Works the same way as buildCameraLabels, matching the rule's subject category ids against
     * the info entries by id, in the rule's order.
     */
    @NonNull
    public final List<String> buildCategoryLabels(@NonNull GetSubjectCategoryList subjectCategoryList) {
        List<String> out = new ArrayList<>();
        Collection<GetSubjectCategoryList.Info> info = subjectCategoryList.getInfo();
        List<String> target = null;

        if (rule != null) {
            target = rule.getSubjectCategoryIdList();
        }

        if (target != null && info != null) {
            for (String value : target) {
                if (value != null) {
                    GetSubjectCategoryList.Info hit = info.stream()
                            .filter(i -> matchesCategoryItem(value, i))
                            .findFirst().orElse(null);
                    if (hit != null) {
                        String name = hit.getName();
                        if (name != null) out.add(name);
                    }
                }
            }
        }

        return out;
    }

    /**
     * Entries with a null key, null values or an empty value list add nothing. Each remaining
     * entry adds one key TextView and one values LinearLayout to confirmBox, in the map's
     * iteration order. All of these views share the same LayoutParams instance.
     */
    public final void fillConfirmBox(@NonNull LinearLayout confirmBox, @NonNull LinkedHashMap<String, List<String>> map) {
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            if (e == null) continue;
            String key = e.getKey();
            List<String> values = e.getValue();

            if (key == null || values == null || values.isEmpty()) continue;

            // A limit of 1 is the default. A value of 0 or less means no limit, because
            // addValueView only applies positive limits.
            int maxLines = 1;

            // The rule name is shown without a line limit, exclusions get two lines.
            if (key.equals(getString(R.string.filter_007_b1))) {
                maxLines = -1;
            } else if (key.equals(getString(R.string.filter_007_b5))) {
                maxLines = 2;
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView keyView = new TextView(this, null, 0, R.style.TextViewSortationConfirmKey);
            keyView.setLayoutParams(lp);
            keyView.setText(key);
            confirmBox.addView(keyView);

            LinearLayout valuesView = new LinearLayout(this, null, 0, R.style.LayoutViewSortationConfirmValue);
            valuesView.setLayoutParams(lp);
            confirmBox.addView(valuesView);

            // The lambda below can only capture an effectively final variable, and maxLines is
            // reassigned above.
            int finalMaxLines = maxLines;
            values.forEach(v -> {
                addValueView(lp, finalMaxLines, valuesView, v);
            });
        }
    }

    /**
     * The map's insertion order is the display order. The rule name and score-type sections are
     * always added. The category, exclusion, camera, format, rating and shooting-time sections are
     * added only when non-empty, and categories and cameras also need their lookup lists. Keys are
     * localized label strings, so fillConfirmBox can recognize a section by its text.
     */
    @NonNull
    public final LinkedHashMap<String, List<String>> buildSummaryMap(@NonNull GetSortationRuleList.Item rule, @Nullable GetSubjectCategoryList subjectCategoryList, @Nullable GetFilter getFilter) {
        LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();

        {
            List<String> content = new ArrayList<>();
            content.add(rule.getRuleName());
            map.put(getString(R.string.filter_007_b1), content);
        }

        {
            List<String> scoreTypes = new ArrayList<>();
            String trueLabel = getString(R.string.filter_007_b4_01);
            String falseLabel = getString(R.string.filter_007_b4_02);
            // A null or false embedded flag selects the second label; only Boolean.TRUE selects
            // the first.
            scoreTypes.add(Boolean.TRUE.equals(rule.getEmbeddedFlag()) ? trueLabel : falseLabel);
            map.put(getString(R.string.filter_007_b3), scoreTypes);
        }

        if (subjectCategoryList != null) {
            List<String> categories = buildCategoryLabels(subjectCategoryList);
            if (!categories.isEmpty()) {
                map.put(getString(R.string.filter_007_b8), categories);
            }
        }

        {
            List<String> exclude = buildExclusionLabels();
            if (!exclude.isEmpty()) {
                map.put(getString(R.string.filter_007_b5), exclude);
            }
        }

        if (getFilter != null) {
            List<String> cameras = buildCameraLabels(getFilter);
            if (!cameras.isEmpty()) {
                map.put(getString(R.string.filter_007_b13), cameras);
            }
        }

        {
            List<String> formats = buildFileFormatLabels();
            if (!formats.isEmpty()) {
                map.put(getString(R.string.filter_007_b17), formats);
            }
        }

        {
            List<String> ratings = buildRatingLabels();
            if (!ratings.isEmpty()) {
                map.put(getString(R.string.filter_007_b15), ratings);
            }
        }

        {
            List<String> shootingTime = buildShootingTimeLabels();
            if (!shootingTime.isEmpty()) {
                map.put(getString(R.string.filter_007_b10), shootingTime);
            }
        }

        return map;
    }

    @NonNull
    public final List<String> buildExclusionLabels() {
        List<String> out = new ArrayList<>();
        if (rule != null && Boolean.TRUE.equals(rule.getExcludeBlur())) {
            out.add(getString(R.string.filter_007_b6));
        }
        if (rule != null && Boolean.TRUE.equals(rule.getExcludeWrongExposure())) {
            out.add(getString(R.string.filter_007_b7));
        }
        return out;
    }


    @NonNull
    public final List<String> buildFileFormatLabels() {
        List<String> out = new ArrayList<>();
        List<String> formats = null;

        if (rule != null) {
            formats = rule.getFileFormatList();
        }

        if (formats != null) {
            for (String f : formats) {
                Integer res = FILE_FORMAT_LABELS.get(f);
                String label = (res != null) ? getString(res) : null;
                if (label != null) out.add(label);
            }
        }

        return out;
    }

    @NonNull
    public final List<String> buildRatingLabels() {
        List<String> out = new ArrayList<>();
        List<Integer> ratings = null;

        if (rule != null) {
            ratings = rule.getRatingList();
        }

        if (ratings != null) {
            for (Integer level : ratings) {
                Integer res = RATING_LABELS.get(level);
                String label = (res != null) ? getString(res) : null;
                if (label != null) out.add(label);
            }
        }

        return out;
    }

    @NonNull
    public final List<String> buildShootingTimeLabels() {
        List<String> out = new ArrayList<>();
        GetSortationRuleList.ShootingTimeRange range = null;

        if (rule != null) {
            range = rule.getShootingTimeRange();
        }

        if (range != null) {
            long start = range.getStart();
            long end = range.getEnd();

            if (start >= 0) {
                out.add(getString(R.string.filter_005_c4) + " " + TimeFormatter.format(start));
            }

            if (end >= 0) {
                out.add(getString(R.string.filter_005_c9) + " " + TimeFormatter.format(end));
            }
        }

        return out;
    }

    /**
     * With a positive maxLines the text is cut at that many lines and ends with an ellipsis;
     * otherwise it wraps without a limit.
     */
    public final void addValueView(LinearLayout.LayoutParams lp, int maxLines, LinearLayout parent, String text) {
        TextView tv = new TextView(this, null, 0, R.style.TextViewSortationConfirmValue);
        tv.setLayoutParams(lp);
        tv.setText(text);

        if (maxLines > 0) {
            tv.setMaxLines(maxLines);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }

        parent.addView(tv);
    }
}
