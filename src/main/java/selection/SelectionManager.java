package selection;

import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.MessageEvent;
import image.canon.constant.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the grid's selection in Constants: the key name/datePath/shootingTime in selectedItems,
 * the cell in selectedItemInfo and the sizes in selectedTotalSize.
 */
public class SelectionManager {

    /**
     * Selects or deselects one cell. A manual change leaves select-all, so the count becomes the
     * number of selected cells; "ChangeSelect" tells the screen.
     */
    public static void toggle(String mediaPath, MainMenuSecondBean bean) {
        String key = mediaPath + "/" + bean.getDatePath() + "/" + bean.getShootingTime();
        int index = Constants.selectedItems.indexOf(key);
        if (index >= 0) {
            Constants.selectedItems.remove(index);
            Constants.selectedItemInfo.remove(index);
            Constants.selectedTotalSize -= bean.getSize();
        } else {
            Constants.selectedItems.add(key);
            Constants.selectedItemInfo.add(bean);
            Constants.selectedTotalSize += bean.getSize();
        }
        Constants.selectMode = 1;
        Constants.selectedCount = Constants.selectedItems.size();
        EventBus.getDefault().post(new MessageEvent("ChangeSelect"));
    }
}
