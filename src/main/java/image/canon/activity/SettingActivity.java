/*
 * Shows the settings screen and keeps its cookie switch and its data-withdrawal button in step
 * with a presenter. onCreate looks up the views, wires their listeners and then starts
 * SettingPresenter. The presenter reports back through the SettingView callbacks, which update the
 * switch or the button and hide the loading dialog. The withdrawal state is kept in the
 * "permanentStorageStatus" preference. Only refreshStatusView turns that value into the button's
 * label, enabled state and colours. The switch listener is kept in a field, so code that changes
 * the switch can detach it first and send nothing to the backend.
 */
package image.canon.activity;

import S2.EncryptedPreferences;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import h8.SettingPresenter;
import image.canon.R;
import image.canon.bean.respbean.GetAgreement;
import image.canon.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.android.arouter.launcher.ARouter;

import t7.CustomTabsHelper;
import t8.ToastUtil;

import y7.SettingPresenterContract;
import y8.SettingView;

public class SettingActivity extends BaseActivity implements SettingView {
    /**
     * Maps the stored "permanentStorageStatus" value to calcButton's label. For any value not
     * listed here, refreshStatusView leaves the label as it was.
     */
    public static final Map<String, Integer> statusTextIds = new HashMap<>();

    static {
        statusTextIds.put("INITIALIZED", R.string.reg_appset_001_a8_01);
        statusTextIds.put("PROCESSING", R.string.reg_appset_001_a8_02);
        statusTextIds.put("FINISHED", R.string.reg_appset_001_a8_03);
    }

    public SettingPresenterContract presenter;
    public Switch cookieSwitch;
    public TextView cookieTextView;
    public ImageView backImageView;
    public TextView calcButton;
    public TextView withdrawalText;
    /**
     * Kept as one instance so onAgreementLoaded and onSetCookieFailed can detach it and then
     * reattach the very same listener.
     */
    public CompoundButton.OnCheckedChangeListener cookieCheckListener = this::onCookieCheckedChanged;

    /**
     * Must run after initViews, because every field used here stays null until findViewById fills
     * it.
     */
    private void bindListeners() {
        cookieTextView.setOnClickListener(this::onCookiePolicyClick);
        backImageView.setOnClickListener(this::onBackClick);
        cookieSwitch.setOnCheckedChangeListener(cookieCheckListener);

        calcButton.setOnClickListener(this::onWithdrawClick);
        withdrawalText.setOnClickListener(SettingActivity::openUnregister);
    }

    private void initViews() {
        cookieSwitch = findViewById(R.id.sw_cookie_agreed);
        cookieTextView = findViewById(R.id.tv_cookie_agreed);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        cookieTextView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        TextView toolBarTitle = findViewById(R.id.toolbar_title);
        toolBarTitle.setText(getString(R.string.reg_appset_001_a1));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        backImageView = findViewById(R.id.toolbar_left_imageView);
        //hide(right)
        ImageView rightImageView = findViewById(R.id.toolbar_right_imageView);
        rightImageView.setVisibility(View.INVISIBLE);

        calcButton = findViewById(R.id.tv_calc);
        withdrawalText = findViewById(R.id.tv_withdrawal);
    }

    private void onCookiePolicyClick(View view) {
        openCustomTab(buildPolicyUrl("/cookie-policy.html"));
    }

    private void onWithdrawClick(View view) {
        showWithdrawDialog();
    }

    public static void openUnregister(View view) {
        ARouter.getInstance().build("/activity/UnregisterConfirmActivity").navigation();
    }

    /**
     * The region from Constants sits between the fixed base and the given path;
     * "/cookie-policy.html" becomes the last segment of the URL.
     */
    public final String buildPolicyUrl(String path) {
        return "https://portal.example/st/" + Constants.region + path;
    }

    private void openCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setShowTitle(true);
        // The last argument is a lambda that does nothing, so no extra work is done here whichever
        // way CustomTabsHelper opens the URL.
        CustomTabsHelper.openCustomTab(this, builder.build(), Uri.parse(url), (activity, uri) -> {
        });
    }

    private void initPresenter() {
        // instantiate presenter
        presenter = new SettingPresenter(this, this);
        // The loading dialog shown next stays up until a callback below calls hideLoading, either
        // directly or through showToast.
        presenter.start();

        // show loading dialog
        showLoading();
    }

    /**
     * Hides the loading dialog before the toast, so every message or error path also ends the
     * pending wait.
     */
    private void showToast(String message) {
        hideLoading();
        ToastUtil.show(message);
    }

    public final void onBackClick(View view) {
        finish();
    }

    /* **************************************************
     * interface implementations
     * *************************************************/

    @Override
    public void onDataCleared(String message) {
        // refresh UI
        EncryptedPreferences.put("permanentStorageStatus", "FINISHED");
        // Writing FINISHED before the refresh gives calcButton the finished label and keeps it
        // disabled, so no second withdrawal can be asked for.
        refreshStatusView();

        showToast(message);
    }

    @Override
    public void onSaveCookieAgreement() {
        // Reads the switch itself: on success it already holds the value the user picked, while
        // failures are reverted in onSetCookieFailed instead. It then re-enables the clicks that
        // setCookieAgreed turned off.
        boolean isChecked = cookieSwitch.isChecked();
        if (presenter != null) {
            presenter.syncCookieAgreed(isChecked);
        }
        cookieSwitch.setClickable(true);

        hideLoading();
    }

    @Override
    public void onAgreementLoaded(GetAgreement agreements) {
        boolean isCookieAgreed = agreements.isCookieAgreed();

        // setChecked will trigger re-setting CookieAgreed to the backend
        cookieSwitch.setOnCheckedChangeListener(null);
        cookieSwitch.setChecked(isCookieAgreed);
        // Reattached at once so that later taps by the user still reach setCookieAgreed.
        cookieSwitch.setOnCheckedChangeListener(cookieCheckListener);

        if (presenter != null) {
            presenter.syncCookieAgreed(isCookieAgreed);
        }

        hideLoading();
    }

    @Override
    public void onSetCookieFailed(String message) {
        // remove listener, toggle then re-register
        cookieSwitch.setOnCheckedChangeListener(null);
        // The user's tap already flipped the switch before the save failed, so toggling once
        // restores the old value; for example, off→on, then a failure, brings it back to off. The
        // listener is off meanwhile, so the revert sends no second save.
        cookieSwitch.toggle();
        cookieSwitch.setOnCheckedChangeListener(cookieCheckListener);
        cookieSwitch.setClickable(true);

        showToast(message);
    }

    @Override
    public void onError(String error) {
        // A withdrawal that failed is not processing: the button allows asking again.
        if ("PROCESSING".equals(EncryptedPreferences.get("permanentStorageStatus", ""))) {
            EncryptedPreferences.put("permanentStorageStatus", "INITIALIZED");
            refreshStatusView();
        }
        showToast(error);
    }

    @Override
    public void onRequestFinished() {
        hideLoading();
    }

    /* **************************************************
     * util methods
     * *************************************************/

    /**
     * Handle cookie checked status change.
     *
     * @param view      The cookie switch.
     * @param isChecked The checked status.
     */
    public final void onCookieCheckedChanged(CompoundButton view, boolean isChecked) {
        setCookieAgreed(isChecked);
    }

    /**
     * Disable switch, post cookie agreed status change to backend and show loading dialog.
     */
    public final void setCookieAgreed(boolean isCookieAgreed) {
        // Clicks stay off until onSaveCookieAgreement or onSetCookieFailed turns them back on, so
        // a second save cannot start while one is pending. presenter is assumed to be set here,
        // which initPresenter does during onCreate.
        cookieSwitch.setClickable(false);
        presenter.saveCookieAgreed(isCookieAgreed);
        showLoading();
    }

    public final void showWithdrawDialog() {
        AlertDialog sureDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        // Only the two buttons can close the dialog.
        sureDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sure, null);
        sureDialog.setView(dialogView);

        TextView contentText = dialogView.findViewById(R.id.tv_tip_content);
        TextView sureText = dialogView.findViewById(R.id.tv_sure);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
        contentText.setText(getString(R.string.com_003_a1_02));
        sureText.setText(R.string.com_003_a3);
        cancelText.setText(R.string.com_003_a4);

        sureText.setOnClickListener(view -> {
            // set status to PROCESSING
            EncryptedPreferences.put("permanentStorageStatus", "PROCESSING");
            // The status is stored and shown as PROCESSING before withdraw() runs, so calcButton
            // is greyed and disabled at once and cannot start a second request. onDataCleared
            // later marks it finished.
            refreshStatusView();

            // close dialog
            sureDialog.dismiss();

            // show progress dialog
            showLoading();

            // take effect
            presenter.withdraw();
        });
        cancelText.setOnClickListener(view -> sureDialog.dismiss());

        sureDialog.show();
    }

    public final void refreshStatusView() {
        // Falls back to INITIALIZED when nothing is stored. For example, "PROCESSING" gives label
        // reg_appset_001_a8_02, a disabled button, btn_lightgrey and gray text, and "FINISHED" is
        // disabled the same way. Only "INITIALIZED" gives an enabled button with btn_white and
        // black text.
        String status = EncryptedPreferences.get("permanentStorageStatus", "INITIALIZED");

        Integer textResId = statusTextIds.get(status);
        if (textResId != null) {
            calcButton.setText(textResId);
        }
        boolean isEnabled = "INITIALIZED".equals(status);
        calcButton.setEnabled(isEnabled);
        calcButton.setBackground(getResources().getDrawable(isEnabled ? R.drawable.btn_white : R.drawable.btn_lightgrey));
        calcButton.setTextColor(isEnabled ? Color.BLACK : Color.GRAY);
    }

    /* **************************************************
     * lifecycle methods
     * *************************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting); // set content view to binded layout
        initViews(); // initialize UI component
        refreshStatusView(); // show the stored withdrawal status
        bindListeners(); // bind listeners to UI component
        // The presenter starts last, so its callbacks find every view and listener already in
        // place.
        initPresenter();
    }
}
