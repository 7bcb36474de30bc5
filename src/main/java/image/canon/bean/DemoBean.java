package image.canon.bean;

/**
 * One labelled row of an info list: the label (name), the text shown (info) and the item's value.
 */
public class DemoBean {
    private String name;
    private String info;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
