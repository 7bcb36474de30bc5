package image.canon.bean;

/**
 * One row of the image information list: a label (code) and its value (name).
 */
public class DropDownMenuBean {
    private final String code;
    private final String name;

    public DropDownMenuBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
