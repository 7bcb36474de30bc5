package image.canon.adapter;

import w7.CameraCallback;

import image.canon.bean.MainMenuBean;

/**
 * 删除address完成回调
 */
public class SubItemRemovedCallback implements CameraCallback {

    /**
     * Updates the list only when onSuccess is called. The returned string is ignored.
     */
    public final CancelConfirmListener owner;

    public SubItemRemovedCallback(CancelConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        // The bean is removed from its group's children and from the flattened list; position - 1
        // assumes the held position is one past the list index.
        int index = owner.adapter.getParentPosition(owner.bean);
        ((MainMenuBean) owner.adapter.items.get(index)).removeSubItem(owner.bean);
        owner.adapter.items.remove(owner.position - 1);
        owner.adapter.notifyDataSetChanged();
    }
}
