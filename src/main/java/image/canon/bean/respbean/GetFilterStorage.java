/*
 * Marked deprecated. Holds an int status and a list of items, each with a name, an int number, a
 * long size and a value string, all through plain accessors.
 */
package image.canon.bean.respbean;

import java.util.List;

@Deprecated
public class GetFilterStorage extends BaseBean {

    private int status;
    private List<ItemsBean> Items;

    public List<ItemsBean> getItems() {
        return Items;
    }

    public int getStatus() {
        return status;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class ItemsBean extends BaseBean {

        private String name;
        /**
         * This is an int here, while GetFilter.ItemsBean uses long for number, so values above
         * 2147483647 do not fit.
         */
        private int number;
        private long size;
        private String value;

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }

        public long getSize() {
            return size;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
