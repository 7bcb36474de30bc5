/*
 * Runs after an album is deleted: it detaches the bean from its group bean, then removes its row
 * from the adapter's list.
 */
package image.canon.adapter;

import w7.CameraCallback;

import image.canon.bean.MainMenuBean;

/**
 * 删除Item完成回调
 */
public class ItemRemovedCallback implements CameraCallback {
    public final CancelConfirmListener owner;

    public ItemRemovedCallback(CancelConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        // The inherited getParentPosition finds the group row holding this bean; that item is cast
        // to MainMenuBean.
        int index = owner.adapter.getParentPosition(owner.bean);
        ((MainMenuBean) owner.adapter.items.get(index)).removeSubItem(owner.bean);
        // For example, a row tapped at layout position 7 is removed at list index 6.
        owner.adapter.items.remove(owner.position - 1);
        owner.adapter.notifyDataSetChanged();
    }
}
