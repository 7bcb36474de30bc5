/*
 * Holds an int status, total and used sizes as longs, and a calcStatus string. The three string
 * constants name calculation stages, but calcStatus is not checked against them.
 */
package image.canon.bean.respbean;

public class GetStorageSize extends BaseBean {
    public static final String INITIALIZED = "INITIALIZED";
    public static final String PROCESSING = "PROCESSING";
    public static final String FINISHED = "FINISHED";

    private int status;

    /**
     * Both sizes read 0 until set, and nothing here keeps usedSize at or below totalSize.
     */
    private long    totalSize;
    private long    usedSize;
    private String  calcStatus;

    public String getCalcStatus() {
        return calcStatus;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void setCalcStatus(String calcStatus) {
        this.calcStatus = calcStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }


}
