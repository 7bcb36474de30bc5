/*
 * Holds an int status and a token code string, read and written through plain accessors that do no
 * validation.
 */
package image.canon.bean.respbean;

public class GetTokenCode extends BaseBean{


    /**
     * Primitive, so it reads 0 until setStatus is called.
     */
    private int status;
    private String tokenCode;

    public int getStatus() {
        return status;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }
}
