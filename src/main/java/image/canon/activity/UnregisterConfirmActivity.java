/*
 * Runs the account-unregistration screen: it loads caution items, requires all of them to be
 * checked, confirms, and then asks the presenter to unregister. onCreate sets up the toolbar and
 * buttons, shows loading and asks the presenter for resources. onCautionItemsLoaded hides the
 * loading and builds one checkbox row per caution. Each check re-evaluates whether tv_unregister
 * is enabled. That button opens a confirmation dialog, whose OK shows loading and calls
 * presenter.startUnregister(). The result arrives through onUnregisterError, onUnregisterFailed or
 * showLogoutPrompt, each of which ends in a dialog; the logout dialog's OK opens a logout URL in a
 * custom tab.
 */
package image.canon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import S2.EncryptedPreferences;

import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import image.canon.R;
import image.canon.presenter.register.UnregisterConfirmPresenter;

import java.util.List;

import n8.ClickDebouncer;

import t7.CustomTabsHelper;

import w8.UnregisterView;

import contract.UnregisterPresenterContract;

@Route(path = "/activity/UnregisterConfirmActivity")
public class UnregisterConfirmActivity extends BaseActivity implements UnregisterView {

    public UnregisterPresenterContract presenter;
    /**
     * Sentinel values: showTipDialogWithSize sets a text size only when both unit and size differ
     * from these.
     */
    public final int defaultTextSizeType = -1;
    public final float defaultTextSize = -1;

    /* **************************************************
     * UI event methods
     * *************************************************/

    public final void onUnregisterClick(View view) {
        showUnregisterConfirmDialog();
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    public final void onRetryClick(View view) {
        onBackPressed();
    }

    public final void onEmptyListClick(View view) {
        onBackPressed();
    }

    /**
     * Scans the rows and stops at the first unchecked box. For example, with three rows and two
     * checked the button is disabled, and once all three are checked it is enabled.
     */
    public final void onCautionCheckChanged(LinearLayout cautionItemList, View clickView) {

        CheckBox checkItem;
        TextView unregisterButton = findViewById(R.id.tv_unregister);
        boolean checked = true;
        for ( int i=0; i<cautionItemList.getChildCount(); i++){
            View itemLayout = cautionItemList.getChildAt(i);
            checkItem = itemLayout.findViewById(R.id.cbCautionItem);
            if(!checkItem.isChecked()){
                checked = false;
                break;
            }
        }
        if(checked){
            unregisterButton.setEnabled(true);
        }else{
            unregisterButton.setEnabled(false);
        }
    }

    /**
     * Dismisses the dialog first, then shows loading, then sends the request; the view callbacks
     * below handle the outcome.
     */
    public final void onConfirmUnregister(AlertDialog dialog, View view) {
        dialog.dismiss();
        showLoading();
        presenter.startUnregister();
    }

    public final void onLogoutClick(View view){
        String redirectUrl = "https://api.portal.example/logout";
        String userid = EncryptedPreferences.get("idToken","");
        String deviceId = EncryptedPreferences.get("deviceId","");

        String endUserLB="https://hub.portal.example/android-app-logout";

        // Stored values are appended as they are, and a value missing from EncryptedPreferences becomes
        // "". For example, idToken "abc" and deviceId "d1" give
        // "?userid=abc&deviceId=d1&appRedirectUrl=" followed by the fixed redirect.
        redirectUrl += "?userid="+userid+"&deviceId="+deviceId+"&appRedirectUrl="+endUserLB;
        openLogoutPage(redirectUrl);
    }

    /* **************************************************
     * util methods
     * *************************************************/

    private void openLogoutPage(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setShowTitle(true);
        CustomTabsHelper.openCustomTab(this, builder.build(), Uri.parse(url), (activity, uri) -> {
        });
    }

    /**
     * Hides loading before the dialog. Only the code "-1" selects com_002_a5_02; any other code,
     * including "", gives error_failed.
     */
    public final void showErrorDialog(String errCode ,@Nullable View.OnClickListener listener) {
        hideLoading();
        String str = "";
        if(Integer.toString(-1).equals(errCode)) {
            str = getString(R.string.com_002_a5_02);
        }else{
            str = getString(R.string.error_failed);
        }
        showTipDialog(listener,str);
    }
    /**
     * Show tip dialog with specified content.
     *
     * @param listener A click event listener for OK button.
     */
    public final void showTipDialog(@Nullable View.OnClickListener listener, @NonNull String content) {
        showTipDialogWithSize(content, defaultTextSizeType, defaultTextSize, R.string.com_003_a3, listener);
    }

    /**
     * Each view lookup is null-checked. The OK button always dismisses the dialog and calls
     * listener with the button afterwards when one was given.
     */
    public final void showTipDialogWithSize(String content, int unit, float size, int okTextId, @Nullable View.OnClickListener listener) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);

        final TextView textView = view.findViewById(R.id.tv_tip_content);
        if (textView != null) {
            textView.setText(content);
            // For example, showTipDialog passes -1 and -1, so the layout's own size is kept, while
            // showLogoutDialog passes real values and resizes the text.
            if (unit != defaultTextSizeType && size != defaultTextSize) {
                textView.setTextSize(unit, size);
            }
        }

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        dialog.setCancelable(false);
        dialog.setView(view);

        TextView buttonView = view.findViewById(R.id.tv_sure);
        if (buttonView != null) {
            buttonView.setText(okTextId);
            if (listener != null) {
                buttonView.setOnClickListener(btn -> {
                    dialog.dismiss();
                    listener.onClick(btn);
                });
            } else {
                buttonView.setOnClickListener(btn -> {
                    dialog.dismiss();
                });
            }
        }

        //show
        dialog.show();
    }

    public final void showUnregisterConfirmDialog() {
        AlertDialog unregisterConfirmDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        // Only the two buttons can close the dialog.
        unregisterConfirmDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sure_with_title, null);
        unregisterConfirmDialog.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.tv_tip_title);
        TextView content = dialogView.findViewById(R.id.tv_tip_content);
        TextView sureText = dialogView.findViewById(R.id.tv_sure);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
        title.setText(R.string.reg_unregister_002_a1);


        String contentStr = getString(R.string.reg_unregister_002_a2);
        String emailStr = EncryptedPreferences.get("email", "");
        String footerStr = getString(R.string.reg_unregister_002_a3);
        // The message is the intro text, a blank line, the stored email ("" when none is stored),
        // another blank line, and then the footer text.
        String messageStr = contentStr + "\n\n" + emailStr + "\n\n" + footerStr;
        content.setText(messageStr);

        sureText.setText(R.string.reg_unregister_002_a5);
        cancelText.setText(R.string.reg_unregister_002_a4);
        // Wrapped in ClickDebouncer.debounce, the same as the screen's unregister button.
        sureText.setOnClickListener(ClickDebouncer.debounce(view -> onConfirmUnregister(unregisterConfirmDialog, view)));
        cancelText.setOnClickListener(view -> {
            unregisterConfirmDialog.dismiss();
        });
        //show
        unregisterConfirmDialog.show();
    }

    public final void showLogoutDialog() {
        View.OnClickListener okListener = view -> onLogoutClick(view);
        String message = getString(R.string.com_002_a5_14);
        // COMPLEX_UNIT_PX matches getDimension, which returns the size in
        // pixels.
        showTipDialogWithSize(message, TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15), R.string.com_002_a2_01, okListener);
    }

    /* **************************************************
     * interface implementations
     * *************************************************/

    @Override
    public void onCautionItemsLoaded(List<String> cautions) {
        hideLoading();

        // With no cautions, no rows are built. errCode "" gives the error_failed text, and OK
        // leaves the screen through onEmptyListClick.
        if(cautions.size() == 0){
            showErrorDialog("", v-> onEmptyListClick(v));
            return;
        }

        //create dynamic caution items.
        LinearLayout cautionItemList = findViewById(R.id.cautionItem_list);
        // One listener is shared by all rows, and it always re-checks the whole list.
        View.OnClickListener checkListener = v-> onCautionCheckChanged(cautionItemList, v);
        for (int i=0; i<cautions.size(); i++) {
            LinearLayout rowLayout = (LinearLayout) View.inflate(this, R.layout.item_caution_row, null);
            CheckBox cb = rowLayout.findViewById(R.id.cbCautionItem);
            cb.setOnClickListener(checkListener);
            // Tapping anywhere on a row clicks its checkbox, which toggles it and runs
            // checkListener, and then runs the check once more. The check only reads the current
            // states, so the result is the same.
            rowLayout.setOnClickListener(v-> {
                cb.performClick();
                checkListener.onClick(v);
            });
            TextView tv = rowLayout.findViewById(R.id.tvCautionItem);
            tv.setText(cautions.get(i));
            // Inserting at index i keeps the rows in the order of cautions.
            cautionItemList.addView(rowLayout,i);
        }
    }

    @Override
    public void onUnregisterError(String errorMessage) {
        showErrorDialog(errorMessage, null);
    }

    @Override
    public void onUnregisterFailed(String errorMessage) {
        // Disables the button_unregister container before showing the error. OK on the dialog
        // leaves the screen through onRetryClick.
        RelativeLayout layout = findViewById(R.id.button_unregister);
        if (layout != null) {
            layout.setEnabled(false);
        }
        View.OnClickListener onRetryClick = v-> onRetryClick(v);
        showErrorDialog(errorMessage, onRetryClick);
    }

    @Override
    public void showLogoutPrompt() {
        // Ends the loading dialog that onConfirmUnregister showed.
        hideLoading();
        showLogoutDialog();
    }

    /* **************************************************
     * lifecycle methods
     * *************************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // アクティビティの表示
        setContentView(R.layout.activity_unregister_confirm);

        // タイトル設定
        TextView titleLabel = findViewById(R.id.toolbar_title);
        if (titleLabel != null) {
            titleLabel.setText(R.string.reg_unregister_004_a1);
        }

        //hide(left arrow)
        ImageView leftImageView = findViewById(R.id.toolbar_left_imageView);
        if (leftImageView != null) {
            leftImageView.setVisibility(View.GONE);
        }

        //hide(right)
        ImageView rightImageView = findViewById(R.id.toolbar_right_imageView);
        if(rightImageView != null){
            rightImageView.setVisibility(View.GONE);
        }

        // 登録解除ボタン
        TextView button = findViewById(R.id.tv_unregister);
        if (button != null) {
            // onCautionCheckChanged later enables or disables this same tv_unregister view.
            button.setOnClickListener(ClickDebouncer.debounce(this::onUnregisterClick));
        }

        // 戻るボタンイベントの登録
        TextView backButton = findViewById(R.id.tv_cancel);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }

        // This is the presenter's own getResources, not the activity's. onCautionItemsLoaded is
        // the callback that hides this loading dialog and builds the rows.
        presenter = new UnregisterConfirmPresenter(this, this);
        showLoading();

        presenter.getResources();
    }
}
