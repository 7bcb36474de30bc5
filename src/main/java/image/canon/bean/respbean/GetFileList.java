/*
 * Holds a page of item records together with a Count, an int status and a LastEvaluatedKey map,
 * plus a static helper that tests a flag bit in an int. Each ItemsBean describes one file by id,
 * extension, size, date path, device, flags and timing values. Two timing values are stored as
 * double but read and written as long, so their accessors convert on every call. The map is only
 * stored and returned.
 */
package image.canon.bean.respbean;

import java.util.List;
import java.util.Map;

public class GetFileList extends BaseBean {

    /**
     * EXISTS is 1 and NOT_EXIST is 2, so as bits they sit in separate positions; isNotExist tests
     * only NOT_EXIST.
     */
    public static final int EXISTS                  = 1;
    public static final int NOT_EXIST               = 2;
    public static final String STATUS_NONE = "none";
    public static final String STATUS_ANALYZING = "analyzing";
    public static final String STATUS_ANALYZED = "analyzed";

    private int Count;
    private List<ItemsBean> Items;
    /**
     * A raw Map with no key or value types, so callers must cast whatever they read from it.
     */
    private Map LastEvaluatedKey;
    private int status;

    // Checks whether the NOT_EXIST flag bit is set
    public static boolean isNotExist(int value) {
        // Masks bit value 2: inputs 2 and 3 give true, 0 and 1 give false, and -1 has every bit
        // set, so it also gives true.
        return (value & NOT_EXIST) != 0;
    }

    public int getCount() {
        return Count;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    /**
     * @return null if not exists
     */
    public Map getLastEvaluatedKey() {
        return LastEvaluatedKey;
    }

    public int getStatus() {
        return status;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    public void setLastEvaluatedKey(Map LastEvaluatedKey) {
        this.LastEvaluatedKey = LastEvaluatedKey;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class ItemsBean extends BaseBean {

        private String analysisStatus;
        private long   contentLength;
        private String datePath;
        private String extName;
        private String imageId;
        private boolean isProxyFile;
        private boolean isRAWFile;
        private double  leftDay;
        /**
         * Kept as an int rather than a boolean, so it can hold codes such as the outer class's
         * values 1 and 2.
         */
        private int     originalExists;
        private int     playTime;
        /**
         * Stored as a double even though its getter and setter take and return long.
         */
        private double  shootingTime;
        private String sourceDevice;
        private double  uploadingTime;

        public String getAnalysisStatus() {
            return analysisStatus;
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getDatePath() {
            return datePath;
        }

        public String getExtName() {
            return extName;
        }

        public String getImageId() {
            return imageId;
        }

        public double getLeftDay() {
            return leftDay;
        }

        public int getOriginalExists() {
            return originalExists;
        }

        public int getPlayTime() {
            return playTime;
        }

        public long getShootingTime() {
            // The cast truncates any fraction toward zero, so a stored 1700.9 reads back as 1700.
            return (long) shootingTime;
        }

        public String getSourceDevice() {
            return sourceDevice;
        }

        public long getUploadingTime() {
            // Uses the same truncating cast as getShootingTime.
            return (long) uploadingTime;
        }

        public boolean isProxyFile() {
            return isProxyFile;
        }

        public boolean isRAWFile() {
            return isRAWFile;
        }

        public void setAnalysisStatus(String analysisStatus) {
            this.analysisStatus = analysisStatus;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public void setDatePath(String datePath) {
            this.datePath = datePath;
        }

        public void setExtName(String extName) {
            this.extName = extName;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setLeftDay(double leftDay) {
            this.leftDay = leftDay;
        }

        public void setOriginalExists(int originalExists) {
            this.originalExists = originalExists;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }

        /**
         * The setter names drop the is prefix, while the fields keep it.
         */
        public void setProxyFile(boolean proxyFile) {
            isProxyFile = proxyFile;
        }

        public void setRAWFile(boolean RAWFile) {
            isRAWFile = RAWFile;
        }

        public void setShootingTime(long shootingTime) {
            // The long widens to a double, which is exact only up to 2^53 in magnitude; larger
            // values can round.
            this.shootingTime = shootingTime;
        }

        public void setSourceDevice(String sourceDevice) {
            this.sourceDevice = sourceDevice;
        }

        public void setUploadingTime(long uploadingTime) {
            this.uploadingTime = uploadingTime;
        }
    }
}
