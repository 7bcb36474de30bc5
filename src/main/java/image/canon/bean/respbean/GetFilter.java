/*
 * Holds an int status and an ArrayList of ItemsBean records. Each record has a name, value,
 * description, number and size, plus device details such as product name, serial number, MAC
 * address and a registration time. Every accessor stores or returns its field unchanged, except
 * registration time, which is kept as a double and converted to and from long.
 */
package image.canon.bean.respbean;

import java.util.ArrayList;

public class GetFilter extends BaseBean {
    private int status;

    /**
     * Declared as ArrayList rather than List, so setItems accepts only an ArrayList or a subclass
     * of it.
     */
    private ArrayList<ItemsBean> Items;

    public ArrayList<ItemsBean> getItems() {
        return Items;
    }

    public int getStatus() {
        return status;
    }

    public void setItems(ArrayList<ItemsBean> Items) {
        this.Items = Items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class ItemsBean extends BaseBean {
        private String description;
        private String macAddress;
        private String name;
        private long number;
        private String productName;
        /**
         * Kept as a double, while its getter and setter use long.
         */
        private double registrationDateTime;
        private String serialNumber;
        private long size;
        private String value;

        public String getDescription() {
            return description;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getName() {
            return name;
        }

        public long getNumber() {
            return number;
        }

        public String getProductName() {
            return productName;
        }

        public long getRegistrationDateTime() {
            // The cast truncates toward zero: 42.8 reads as 42, and -42.8 reads as -42.
            return (long) registrationDateTime;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public long getSize() {
            return size;
        }

        public String getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(long number) {
            this.number = number;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setRegistrationDateTime(long registrationDateTime) {
            // Widening from long to double is exact only up to 2^53 in magnitude.
            this.registrationDateTime = registrationDateTime;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
