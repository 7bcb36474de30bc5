/*
 * Holds an int status and four strings: an id token, a nonce, a token code and a user token. The
 * accessors assign and return references only and check nothing, so each string is null and status
 * 0 until set.
 */
package image.canon.bean.respbean;

public class UserInfo extends BaseBean{

    private String idToken;
    private String nonce;
    private int status;
    /**
     * Same field name and type as in GetTokenCode, here kept beside the other token strings.
     */
    private String tokenCode;
    private String userToken;

    public String getIdToken() {
        return idToken;
    }

    public String getNonce() {
        return nonce;
    }

    public int getStatus() {
        return status ;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setStatus(int status)  {
        this.status = status ;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
