/*
 * Handles the confirm button of the delete dialog for an address or album row. It closes the
 * dialog, then asks MainMenuActivity, which the adapter's context must be, to delete the item by
 * its value. It passes a callback that removes the row from the adapter once the deletion
 * succeeds.
 */
package image.canon.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import image.canon.activity.MainMenuActivity;
import image.canon.bean.MainMenuSecondBean;

/**
 * 删除确认事件
 */
public class CancelConfirmListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int type;
    public final MainMenuSecondBean bean;
    public final int position;
    public final MainMenuRecyclerViewAdapter adapter;

    public CancelConfirmListener(MainMenuRecyclerViewAdapter adapter, AlertDialog dialog, int type, MainMenuSecondBean bean, int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.type = type;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the request starts. Type 1 deletes an address by value and
        // title and uses SubItemRemovedCallback. Type 2 deletes an album by value and uses
        // ItemRemovedCallback. Any other type only closes the dialog.
        dialog.dismiss();
        //address删除
        if (type == 1) {
            ((MainMenuActivity) adapter.context).deleteAddress(bean.getValue(), bean.getMenuTitle(), new SubItemRemovedCallback(this));
        } else if (type == 2) {
            ((MainMenuActivity) adapter.context).deleteAlbum(
                    bean.getValue(),
                    new ItemRemovedCallback(this)
            );
        }
    }
}
