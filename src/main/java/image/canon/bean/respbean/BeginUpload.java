package image.canon.bean.respbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /beginUpload: one item per file sent, in the same order, with the name the server gave it.
 */
public class BeginUpload extends BaseBean {

    private int status;

    @SerializedName("Items")
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends BaseBean {
        private String name;
        private String newName;

        public String getName() {
            return name;
        }

        public String getNewName() {
            return newName;
        }
    }
}
