/*
 * Second-level node of the expandable menu, with item type 1 and level 1 and MainMenuThirdBean
 * children through AbstractExpandableItem. It carries one image's or video's metadata together
 * with camera fields such as product name, serial number and MAC address, and parentPosition
 * points back to the owning MainMenuBean's position. All accessors store and return values as
 * given, with no checks.
 */
package image.canon.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MainMenuSecondBean extends AbstractExpandableItem<MainMenuThirdBean> implements MultiItemEntity {
    /**
     * Both positions are plain ints set by the caller, and nothing here updates them if the list
     * is reordered.
     */
    private int parentPosition;                 // 父菜单所在的位置
    private int position;                       // 当前菜单所在的位置
    private String menuTitle;                   // 条目标题
    private String value;                       // 图片或视频的名称
    /**
     * Named like InfoBean's datePath, but nothing in this class converts between the two beans.
     */
    private String datePath;                     // 图片集合路径
    private String imageUrl;                    // 图片URL
    private long shootingTime;                  // 创建时间
    private long uploadTime;                    // 上传时间
    private double leftDay;                     // 保存期限(天)
    private String productName;                 // 产品型号
    /**
     * Serial number and MAC address are kept as plain strings with no format check.
     */
    private String serialNumber;                // 相机序列号
    private String macAddress;                  // MAC地址
    /**
     * A free-form string, and no allowed values are enforced here.
     */
    private String analysisStatus;              // 分析状态
    /**
     * A long separate from uploadTime and shootingTime, with no unit fixed in this class.
     */
    private long registrationDateTime;          // 图片注册时间
    private long contentLength;                 // 视频容量
    private long size;                          // 图片容量
    private boolean isRAWFile;                  // 是否为RAW图像
    private boolean isProxyFile;                // 是否为代理图像
    /**
     * An int as in InfoBean, with no meaning given to its values here.
     */
    private int originalExists;                 // 原图和JPEG图是否存在

    public String getAnalysisStatus() {
        return analysisStatus;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getDatePath() {
        return datePath;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getItemType() {
        // Type 1 sits between MainMenuBean's 0 and MainMenuThirdBean's 2, so a multi-type adapter
        // can pick a layout for each level.
        return 1;
    }

    public double getLeftDay() {
        return leftDay;
    }

    @Override
    public int getLevel() {
        // Level 1 marks this node as one below MainMenuBean's level 0.
        return 1;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getOriginalExists() {
        return originalExists;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getPosition() {
        return position;
    }

    public String getProductName() {
        return productName;
    }

    public long getRegistrationDateTime() {
        return registrationDateTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getShootingTime() {
        return shootingTime;
    }

    public long getSize() {
        return size;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getValue() {
        return value;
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLeftDay(double leftDay) {
        this.leftDay = leftDay;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public void setOriginalExists(int originalExists) {
        this.originalExists = originalExists;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Like InfoBean, the boolean setters drop the field's "is" prefix.
     */
    public void setProxyFile(boolean proxyFile) {
        isProxyFile = proxyFile;
    }

    public void setRAWFile(boolean RAWFile) {
        isRAWFile = RAWFile;
    }

    public void setRegistrationDateTime(long registrationDateTime) {
        this.registrationDateTime = registrationDateTime;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShootingTime(long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
