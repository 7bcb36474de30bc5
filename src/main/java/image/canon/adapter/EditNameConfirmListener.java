/*
 * Handles the confirm button of the address rename dialog. It trims the typed name and rejects an
 * empty result with a toast. Otherwise it hides the keyboard and asks MainMenuActivity to rename
 * the address. When the rename succeeds, NameUpdatedCallback writes the new title into the bean
 * and refreshes the adapter.
 */
package image.canon.adapter;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import helper.StringUtils;

import image.canon.R;
import image.canon.activity.MainMenuActivity;
import image.canon.bean.MainMenuSecondBean;

import logging.AppLogger;
import t8.ToastUtil;

/**
 * 编辑昵称确定事件
 */
public class EditNameConfirmListener implements View.OnClickListener {
    public final EditText nameInput;
    public final MainMenuSecondBean bean;
    public final int position;
    public final AlertDialog dialog;
    public final MainMenuRecyclerViewAdapter adapter;

    public EditNameConfirmListener(MainMenuRecyclerViewAdapter adapter, EditText nameInput, MainMenuSecondBean bean, int position, AlertDialog dialog) {
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.bean = bean;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click the ok button time -- " + System.currentTimeMillis());
        // Trimming first means input made only of whitespace counts as empty and is rejected.
        String newName = StringUtils.trim(nameInput.getText().toString());
        if (!newName.isEmpty()) {
            adapter.hideKeyboard(nameInput);
            ((MainMenuActivity) adapter.context).renameAddress(bean.getValue(), newName, new NameUpdatedCallback(this, newName));
            AppLogger.log("PerformanceTest-ResponseTime", "dialog dismiss time -- " + System.currentTimeMillis());
            dialog.dismiss();
        } else {
            // The dialog stays open here so the user can correct the name.
            ToastUtil.show(adapter.context.getString(R.string.name_not_empty));
        }
    }
}
