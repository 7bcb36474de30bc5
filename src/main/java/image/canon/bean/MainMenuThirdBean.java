/*
 * Leaf entry of the three-level menu. It reports item type 2 and holds a title and the position of
 * its parent.
 */
package image.canon.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MainMenuThirdBean implements MultiItemEntity {
    private String menuTitle;
    private int parentPosition;

    @Override
    public int getItemType() {
        return 2;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }
}
