/*
 * Holds one row of detail data for an image or video: a name and value pair plus times, sizes,
 * format, storage period, URL, date path and file-kind flags. Each field is private, with a plain
 * getter and setter and no checks, so nulls, negatives and zeros are stored as given.
 */
package image.canon.bean;

public class InfoBean {
    private String name;               // 条目名称
    private String value;              // 条目内容
    /**
     * Both times are raw longs, and no unit or conversion is applied in this class.
     */
    private long uploadTime; // 上传时间
    private long shootingTime; // 创建时间
    private String extName;            // 图片格式
    private String originalName;       // 图片原始名称
    /**
     * size and contentLength are set separately, and nothing here keeps them consistent.
     */
    private long size; // 图片容量
    private long number; // 图像张数
    private String email;              // 邮箱地址
    /**
     * Stored as a double, so fractional days such as 2.5 are kept without rounding.
     */
    private double leftDay; // 保存期限(天)
    private String imageUrl;           // 图片URL
    private String datePath;           // 图片上传日期路径
    private long contentLength; // 视频容量
    private boolean isRAWFile;     // 是否为RAW图像
    private boolean isProxyFile;   // 是否为代理图像
    /**
     * An int rather than a boolean, so it can hold more than two states, and this class gives the
     * values no meaning.
     */
    private int originalExists;      // 原图和JPEG图是否存在

    /**
     * Leaves every field at its default, which is null strings, zero numbers and false flags, so
     * the object can be filled through setters.
     */
    public InfoBean() {
    }

    /**
     * The parameter order is not the field order: originalName comes last. Adjacent longs such as
     * uploadTime and shootingTime, or size and number, compile silently if swapped. datePath,
     * isRAWFile, isProxyFile and originalExists are not set here and stay at their defaults until
     * their setters run.
     */
    public InfoBean(
        String name,
        String value,
        long uploadTime,
        long shootingTime,
        String extName,
        long size,
        long number,
        String email,
        double leftDay,
        String imageUrl,
        long contentLength,
        String originalName
    ) {
        this.name = name;
        this.value = value;
        this.uploadTime = uploadTime;
        this.shootingTime = shootingTime;
        this.extName = extName;
        this.size = size;
        this.number = number;
        this.email = email;
        this.leftDay = leftDay;
        this.imageUrl = imageUrl;
        this.contentLength = contentLength;
        this.originalName = originalName;
    }

    /**
     * Sets only the name, and every other field keeps its default.
     */
    public InfoBean(String name) {
        this.name = name;
    }

    public String getDatePath() {
        return datePath;
    }

    public void setDatePath(String datePath) {
        this.datePath = datePath;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public double getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(double leftDay) {
        this.leftDay = leftDay;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public int getOriginalExists() {
        return originalExists;
    }

    public void setOriginalExists(int originalExists) {
        this.originalExists = originalExists;
    }

    public boolean isProxyFile() {
        return isProxyFile;
    }

    /**
     * The setter drops the "is" of the field name, so the pair follows JavaBean naming with
     * isProxyFile as the getter, and setRAWFile below works the same way.
     */
    public void setProxyFile(boolean proxyFile) {
        isProxyFile = proxyFile;
    }

    public boolean isRAWFile() {
        return isRAWFile;
    }

    public void setRAWFile(boolean RAWFile) {
        isRAWFile = RAWFile;
    }
}
