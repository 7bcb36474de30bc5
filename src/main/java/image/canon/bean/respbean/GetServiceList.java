/*
 * Holds an int status and a list of items, each with name, value and connected strings, through
 * plain accessors.
 */
package image.canon.bean.respbean;

import java.util.List;

public class GetServiceList extends BaseBean {

    private int status;
    /**
     * Null until setItems runs; the list is kept by reference.
     */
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

        /**
         * A string rather than a boolean, unlike connected in GetServiceInfo.InfoBean, so callers
         * compare text instead of testing a flag.
         */
        private String connected;
        private String name;
        private String value;

        public String getConnected() {
            return connected;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setConnected(String connected) {
            this.connected = connected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
