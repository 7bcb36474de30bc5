/*
 * Holds three strings for a device: an alias id, a model name and a serial number. The accessors
 * keep the underscore names, do no validation, and leave each field null until set.
 */
package image.canon.bean.respbean;

public class QrCodeConnectDeviceInfo extends BaseBean {

    private String alias_id;
    private String model_name;
    private String serial_number;

    public String getAlias_id() {
        return alias_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setAlias_id(String alias_id) {
        this.alias_id = alias_id;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
