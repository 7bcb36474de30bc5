/*
 * Lets the user switch automatic sortation on or off for one service and pick which sortation
 * rules apply. initViews reads the service name, the rule list and the already selected rule ids
 * from the launching intent, then builds one check row per rule plus an extra "outOfRule" row. The
 * row callbacks and the on/off radio group all edit or read the shared selectedRules set and keep
 * the execute button's enabled state in step. Executing builds a request on the UI thread and
 * sends it on a new thread. SortationService's results come back through onError or
 * onSortationSuccess, which move the work onto the UI thread.
 */
package image.canon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import g8.SortationService;

import json.SortationRuleRequest;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.RightCheckView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;
import n8.ErrorHandler;

import logging.AppLogger;
import t8.ToastUtil;

import x8.SortationView;

/**
 * Implements SortationView so the presenter created in initViews can report results back to this
 * activity.
 */
@Route(path = "/activity/SetAutoSortationActivity")
public class SetAutoSortationActivity extends BaseActivity implements SortationView {

    @Nullable
    public SortationService presenter;
    @Nullable
    public RadioGroup ruleGroup;
    @Nullable
    public LinearLayout settingsLayout;
    @Nullable
    public TextView executeView;

    /**
     * Holds the checked rule ids plus, when ticked, the "outOfRule" key; as a set, duplicate ids
     * from the extra collapse to one entry, so ["r1","r1"] becomes {"r1"}.
     */
    public Set<String> selectedRules;
    /**
     * Taken from the "serviceName" extra; while it is null, execute does nothing.
     */
    public String serviceName = null;

    /**
     * 初期化
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auto_sortation);
        // initViews must run first because bindListeners requires ruleGroup and executeView, which
        // initViews assigns.
        initViews();
        bindListeners();
    }

    private void initViews() {
        Toolbar backToolBar = findViewById(R.id.back_toolbar);
        TextView centerTextView = findViewById(R.id.toolbar_title);
        View toolbarRightImageView = findViewById(R.id.toolbar_right_imageView);
        setSupportActionBar(backToolBar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        Objects.requireNonNull(toolbarRightImageView).setVisibility(View.GONE);
        Objects.requireNonNull(centerTextView).setText(getString(R.string.svc_setfilter_001_a1));

        GetSortationRuleList rules = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                serviceName = bundle.getString("serviceName");
                rules = (GetSortationRuleList) bundle.getSerializable("rules");
                List<String> stringList = bundle.getStringArrayList("selected");
                if (stringList != null) {
                    // The list is copied into a fresh set, so later toggles change only this
                    // screen's state.
                    selectedRules = new HashSet<>(stringList);
                }
            }
        }

        // Falls back to an empty set so the later requireNonNull calls on selectedRules never
        // throw for a missing extra.
        if (selectedRules == null) {
            selectedRules = new HashSet<>();
        }
        Context context = getApplicationContext();
        Objects.requireNonNull(context);
        // The activity is passed in as the view, so the presenter reports back through onError and
        // onSortationSuccess.
        presenter = new SortationService(this, context);

        ruleGroup = findViewById(R.id.rg_auto_sortation);
        RadioButton onView = findViewById(R.id.rb_auto_sortation_on);
        settingsLayout = findViewById(R.id.ll_auto_sortation_setting);
        executeView = findViewById(R.id.tv_auto_sortation_execute);

        boolean missView = ruleGroup == null || onView == null
                || settingsLayout == null || executeView == null;
        // If any of the four views is absent, setup stops here: no rule rows are built and no
        // initial mode is set.
        if (missView) {
            return;
        }

        // Defaults when there are no usable rules: Off checked, the On button hidden and the rule
        // list hidden.
        int checkedId = R.id.rb_auto_sortation_off;
        // 「オン」はルールがある時だけ表示する
        int onVisibility = View.GONE;
        int visibility = View.GONE;
        if (rules != null) {
            List<GetSortationRuleList.Item> items = rules.getItems();
            if (items != null && !items.isEmpty()) {
                addRuleItems(items);
                onVisibility = View.VISIBLE;
                // For example, three rules with "selected" = ["r2"] show On checked with the list
                // visible; three rules with no selection show the On button but keep Off checked.
                if (!Objects.requireNonNull(selectedRules).isEmpty()) {
                    checkedId = R.id.rb_auto_sortation_on;
                    visibility = View.VISIBLE;
                }
            }
        }
        onView.setVisibility(onVisibility);
        // Listeners are not bound yet, so this check does not call onModeChanged;
        // updateExecuteEnabled below sets the button state instead.
        Objects.requireNonNull(ruleGroup).check(checkedId);
        ruleGroup.setVisibility(View.VISIBLE);
        Objects.requireNonNull(settingsLayout).setVisibility(visibility);
        updateExecuteEnabled();
    }

    /**
     * bindListeners
     */
    private void bindListeners() {
        SetAutoSortationActivity activity = this;
        // 戻る
        View backView = findViewById(R.id.toolbar_left_imageView);
        Objects.requireNonNull(backView);
        // Back and execute clicks are wrapped by ClickDebouncer, which filters rapid repeated
        // taps.
        backView.setOnClickListener(ClickDebouncer.debounce(v -> activity.onBackClicked(v)));
        // 自動振り分け
        RadioGroup group = ruleGroup;
        Objects.requireNonNull(group);
        group.setOnCheckedChangeListener((g, id) -> activity.onModeChanged(g, id));
        // 実行
        View executeButton = executeView;
        Objects.requireNonNull(executeButton);
        executeButton.setOnClickListener(ClickDebouncer.debounce(v -> activity.onExecuteClicked(v)));
    }

    /**
     * 戻るクリック
     * @param v
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * addRuleItems
     * @param items
     */
    public final void addRuleItems(@NonNull List<GetSortationRuleList.Item> items) {
        // Clears old rows first, so calling this again rebuilds the list instead of appending
        // duplicates.
        Objects.requireNonNull(settingsLayout).removeAllViews();

        for (GetSortationRuleList.Item item : items) {
            // Null items are skipped and add no row.
            if (item == null) {
                continue;
            }
            String key = item.getSortationRuleId();
            String name = item.getRuleName();
            boolean checked = Objects.requireNonNull(selectedRules).contains(key);

            RightCheckView rightCheckView = new RightCheckView(this);
            rightCheckView.setKey(key);
            rightCheckView.setText(name);
            rightCheckView.setChecked(checked);
            rightCheckView.setMaxLines(1);
            rightCheckView.setListener((k, c) -> onRuleToggled(k, c));
            Objects.requireNonNull(settingsLayout).addView(rightCheckView);
        }

        // The "outOfRule" row is added only when at least one real rule row exists; a list of only
        // nulls yields no rows at all.
        if (Objects.requireNonNull(settingsLayout).getChildCount() > 0) {
            String outOfRuleName = getString(R.string.svc_setfilter_001_d5);
            boolean outOfRuleChecked = Objects.requireNonNull(selectedRules).contains("outOfRule");

            RightCheckView outOfRuleView = new RightCheckView(this);
            outOfRuleView.setKey("outOfRule");
            outOfRuleView.setText(outOfRuleName);
            outOfRuleView.setChecked(outOfRuleChecked);
            // Allows two lines for this label, while rule names are cut to one line.
            outOfRuleView.setMaxLines(2);
            outOfRuleView.setListener((k, c) -> onOutOfRuleToggled(k, c));
            Objects.requireNonNull(settingsLayout).addView(outOfRuleView);
        }
    }

    /**
     * 条件切り替えコールバック
     * @param key
     * @param checked
     */
    public final void onRuleToggled(String key, boolean checked) {
        // Adds or removes the row's key in the shared set, then re-checks whether execute may be
        // pressed.
        if (checked) {
            Objects.requireNonNull(selectedRules).add(key);
        } else {
            Objects.requireNonNull(selectedRules).remove(key);
        }
        updateExecuteEnabled();
    }

    /**
     * 対象外コールバック
     * @param key
     * @param checked
     */
    public final void onOutOfRuleToggled(String key, boolean checked) {
        // Same set update as onRuleToggled; the "outOfRule" key lives in the same set as the rule
        // ids.
        if (checked) {
            Objects.requireNonNull(selectedRules).add(key);
        } else {
            Objects.requireNonNull(selectedRules).remove(key);
        }
        updateExecuteEnabled();
    }
    /**
     * 切り替え
     * @param group
     * @param checkedId
     */
    public final void onModeChanged(RadioGroup group, int checkedId) {
        // Shows the rule list only in On mode. Execute is enabled in Off mode, or in On mode with
        // at least one key selected: On with {} disables it, On with {"r1"} enables it.
        boolean isOn = (checkedId == R.id.rb_auto_sortation_on);
        int visibility = isOn ? View.VISIBLE : View.GONE;
        Objects.requireNonNull(settingsLayout).setVisibility(visibility);
        Objects.requireNonNull(executeView).setEnabled(!isOn || !Objects.requireNonNull(selectedRules).isEmpty());
    }

    /**
     * sendRequest
     * @param request
     */
    public final void sendRequest(SortationRuleRequest request) {
        // Runs on the worker thread started by onExecuteClicked.
        SortationService service = presenter;
        Objects.requireNonNull(service);
        service.setServiceInfo(request);
    }

    /**
     * submit
     * @param v
     */
    public final void onExecuteClicked(View v) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click execute sortation time -- " + System.currentTimeMillis());

        // With no service name it returns before the loading dialog is shown.
        if (serviceName == null) {
            return;
        }

        // ローディングダイアログを表示する
        showLoading();

        List<String> selected = new ArrayList<>();
        // In Off mode the sent list stays empty, even if selectedRules still holds ids from
        // earlier toggles.
        if (Objects.requireNonNull(ruleGroup).getCheckedRadioButtonId() == R.id.rb_auto_sortation_on) {
            selected.addAll(Objects.requireNonNull(selectedRules));
        }

        SortationService service = presenter;
        Objects.requireNonNull(service);
        String name = serviceName;
        Objects.requireNonNull(name);
        SortationRuleRequest request = service.createRequest(selected, name);
        AppLogger.log("PerformanceTest-ResponseTime", "Access before setServiceInfo(sortation) time -- " + System.currentTimeMillis());

        // Only the setServiceInfo call runs off the UI thread; the request object is built
        // beforehand on the UI thread.
        new Thread(() -> {
            sendRequest(request);
        }).start();
    }

    /**
     * エラーコールバック
     * @param errorCode
     */
    public final void onErrorCode(String errorCode) {
        // Only these two codes close the screen; any other code passed here does nothing.
        if ("user_service_permission_ng".equals(errorCode)
                || "user_service_link_ng".equals(errorCode)) {
            finish();
        }
    }

    /**
     * エラーコールバック
     * @param errorCode
     */
    public final void showError(String errorCode) {
        // The dialog is dismissed first. ErrorHandler gets onErrorCode as its callback, and any
        // code it does not handle is shown as a raw toast.
        hideLoading();

        boolean handled = ErrorHandler.handle(this, errorCode, code -> onErrorCode(code));
        if (!handled) {
            ToastUtil.show(errorCode);
        }
    }

    /**
     * サービス設定画面へ遷移
     */
    public final void openServiceSettings() {
        // Dismisses the loading dialog, starts navigation through ARouter with
        // "/activity/SetServiceActivity", then closes this screen.
        hideLoading();

        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/SetServiceActivity").navigation();
        finish();
    }

    /**
     * 実行ボタンの有効無効を更新
     */
    public final void updateExecuteEnabled() {
        // Same enabling rule as onModeChanged, but it reads the mode from the radio group's
        // current check.
        boolean isOn = (Objects.requireNonNull(ruleGroup).getCheckedRadioButtonId() == R.id.rb_auto_sortation_on);
        Objects.requireNonNull(executeView).setEnabled(!isOn || !Objects.requireNonNull(selectedRules).isEmpty());
    }

    /**
     * サービス情報を更新する（sortation）のコールバック関数：エラー（別スレッド）
     */
    @Override
    public void onError(@NonNull String errorCode) {
        // Callbacks arrive on another thread, so the UI work is posted to the main thread.
        this.runOnUiThread(() -> showError(errorCode));
    }

    /**
     * サービス情報を更新する（sortation）のコールバック関数：成功（別スレッド）
     */
    @Override
    public void onSortationSuccess(int requestId) {
        this.runOnUiThread(() -> openServiceSettings());
    }
}
