package image.canon.bean;

/**
 * A contact offered as a destination address: its name and e-mail.
 */
public class AddressBean {
    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
