/*
 * Top-level node of a three-level expandable menu. It reports item type 0 and level 0 and holds a
 * title, its position and a list of MainMenuSecondBean entries.
 */
package image.canon.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 主菜单对象类
 */
public class MainMenuBean extends AbstractExpandableItem<MainMenuSecondBean> implements MultiItemEntity {
    private String menuTitle;
    private int position;
    /**
     * A field separate from the sub-item list kept by AbstractExpandableItem, so setImageList does
     * not change the node's expandable children.
     */
    private ArrayList<MainMenuSecondBean> imageList;

    public ArrayList<MainMenuSecondBean> getImageList() {
        return imageList;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getPosition() {
        return position;
    }

    public void setImageList(ArrayList<MainMenuSecondBean> imageList) {
        this.imageList = imageList;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
