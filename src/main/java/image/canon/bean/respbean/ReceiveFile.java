/*
 * Holds a transfer listing: from and to address strings, a status, a Count and a list of ItemsBean
 * entries describing individual files. The class is marked deprecated, and all accessors only read
 * or assign fields. Field names are used with their own mixed capitalisation, so Count and Items
 * start with upper case.
 */
package image.canon.bean.respbean;

import java.util.List;

@Deprecated
//no longer to use
public class ReceiveFile extends BaseBean {

    /**
     * Stored apart from Items. Nothing here keeps it equal to the size of that list.
     */
    private int Count;
    private String fromAddress;
    private List<ItemsBean> Items;
    private int status;
    private String toAddress;

    public int getCount() {
        return Count;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public int getStatus() {
        return status;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setCount(int count) {
        // Writes the capitalised field Count. The lower-case parameter differs only by case, so no
        // this qualifier is needed.
        Count = count;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setItems(List<ItemsBean> items) {
        Items = items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * One entry in Items. contentlength, leftday and playtime are int, while shootingtime and
     * uploadingtime are long. The numbers default to 0 and the strings to null until set.
     */
    public static class ItemsBean extends BaseBean{

        private String cameraAliasId;
        /**
         * As an int it holds at most 2147483647, so a larger length can't be stored in this field.
         */
        private int contentlength;
        private String extName;
        private int leftday;
        private int playtime;
        /**
         * Kept as a raw long. No unit conversion is applied here.
         */
        private long shootingtime;
        private long uploadingtime;

        public String getCameraAliasId() {
            return cameraAliasId;
        }

        public int getContentlength() {
            return contentlength;
        }

        public String getExtName() {
            return extName;
        }

        public int getLeftday() {
            return leftday;
        }

        public int getPlaytime() {
            return playtime;
        }

        public long getShootingtime() {
            return shootingtime;
        }

        public long getUploadingtime() {
            return uploadingtime;
        }

        public void setCameraAliasId(String cameraAliasId) {
            this.cameraAliasId = cameraAliasId;
        }

        public void setContentlength(int contentlength) {
            this.contentlength = contentlength;
        }

        public void setExtName(String extName) {
            this.extName = extName;
        }

        public void setLeftday(int leftday) {
            this.leftday = leftday;
        }

        public void setPlaytime(int playtime) {
            this.playtime = playtime;
        }

        public void setShootingtime(long shootingtime) {
            this.shootingtime = shootingtime;
        }

        public void setUploadingtime(long uploadingtime) {
            this.uploadingtime = uploadingtime;
        }
    }
}
