/*
 * Holds a user profile: contact and name strings, agreement and registration details, an
 * email-verified flag, a status code, a list of state strings and a list of registered products.
 * Two nested holders, Address and Products, carry the structured parts. Every accessor just
 * returns or assigns its field with no copying or checks, and the accessor names keep the fields'
 * underscore spelling.
 */
package image.canon.bean.respbean;

import java.util.ArrayList;

public class GetUserProfile extends BaseBean {


    private Address address;
    /**
     * Agreement and registration dates are kept as raw strings. Nothing here parses or checks
     * their format.
     */
    private String agreement_date;
    private String agreement_version;
    private String email;
    /**
     * Primitive, so it reads false until set. Both getEmail_verified and isEmail_verified return
     * this same field.
     */
    private boolean email_verified;
    private String family_name;
    private String given_name;
    private String locale;
    /**
     * The getter hands back this same list object, so a caller that changes it changes the bean's
     * data. It stays null until setProducts is called.
     */
    private ArrayList<Products> products;
    private String registered_date;
    private String registration_client_id;
    /**
     * Shared the same way as products: the list given to setState is stored as is and returned by
     * getState.
     */
    private ArrayList<String> state;
    /**
     * Defaults to 0 when it is never set.
     */
    private int status;
    private String sub;

    public Address getAddress() {
        return address;
    }

    public String getAgreement_date() {
        return agreement_date;
    }

    public String getAgreement_version() {
        return agreement_version;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Get-style boolean getter. isEmail_verified below reads the same field, so either name gives
     * the same value.
     */
    public boolean getEmail_verified() {
        return email_verified;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getGiven_name() {
        return given_name;
    }

    public String getLocale() {
        return locale;
    }

    public ArrayList<Products> getProducts() {
        return products;
    }

    public String getRegistered_date() {
        return registered_date;
    }

    public String getRegistration_client_id() {
        return registration_client_id;
    }

    public ArrayList<String> getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getSub() {
        return sub;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAgreement_date(String agreement_date) {
        this.agreement_date = agreement_date;
    }

    public void setAgreement_version(String agreement_version) {
        this.agreement_version = agreement_version;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_verified(boolean email_verified) {
        this.email_verified = email_verified;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public void setGiven_name(String given_name) {
        this.given_name = given_name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setProducts(ArrayList<Products> products) {
        this.products = products;
    }

    public void setRegistered_date(String registered_date) {
        this.registered_date = registered_date;
    }

    public void setRegistration_client_id(String registration_client_id) {
        this.registration_client_id = registration_client_id;
    }

    public void setState(ArrayList<String> state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    /**
     * Nested holder with only a country string, null until set.
     */
    public static class Address extends BaseBean{

        private String country;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
    /**
     * One product entry. All seven fields are strings, including registeredDate and serialNumber,
     * so no date or number parsing happens here. Field names mix underscore and camel case, and
     * each accessor keeps its field's spelling.
     */
    public static class Products extends BaseBean {

        private String connect_guide;

        private String method;

        private String productId;

        private String productName;

        private String registeredDate;

        private String serialNumber;

        private String upload_guide;

        public String getConnect_guide() {
            return connect_guide;
        }

        public String getMethod() {
            return method;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getRegisteredDate() {
            return registeredDate;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getUpload_guide() {
            return upload_guide;
        }

        public void setConnect_guide(String connect_guide) {
            this.connect_guide = connect_guide;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setRegisteredDate(String registeredDate) {
            this.registeredDate = registeredDate;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setUpload_guide(String upload_guide) {
            this.upload_guide = upload_guide;
        }
    }
}
