/*
 * Runs after an address rename succeeds: it stores the new title in the bean, writes the bean back
 * at list index position - 1, and refreshes the adapter.
 */
package image.canon.adapter;

import w7.CameraCallback;

/**
 * 编辑昵称更新完成回调
 */
public class NameUpdatedCallback implements CameraCallback {
    public final EditNameConfirmListener owner;
    public final String newName;

    public NameUpdatedCallback(EditNameConfirmListener owner, String newName) {
        this.owner = owner;
        this.newName = newName;
    }

    @Override
    public void onSuccess(String s) {
        owner.bean.setMenuTitle(newName);
        // For example, position 5 replaces list index 4 with the same bean, whose title was just
        // updated.
        owner.adapter.items.set(owner.position - 1, owner.bean);
        owner.adapter.notifyDataSetChanged();
    }
}
