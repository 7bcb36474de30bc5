package model;

import image.canon.util.media.ImageFile;

/**
 * A folder of the device's media: its name, its files (newest first) and whether it is the one shown.
 */
public class FolderItem {
    public final String name;
    public final ImageFile[] images;
    public boolean selected;

    public FolderItem(String name, ImageFile[] images) {
        this.name = name;
        this.images = images;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
