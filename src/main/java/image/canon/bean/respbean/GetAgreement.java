/*
 * Carries a cookie string, a term string and a cookieAgreed flag through plain accessors with no
 * validation.
 */
package image.canon.bean.respbean;

public class GetAgreement extends BaseBean {

    private String cookie;
    private String term;
    /**
     * This is a primitive boolean, so it reads false until setCookieAgreed runs and has no unset
     * state.
     */
    private boolean cookieAgreed;

    public String getCookie() {
        return cookie;
    }

    public String getTerm() {
        return term;
    }

    public boolean isCookieAgreed() {
        return cookieAgreed;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCookieAgreed(boolean cookieAgreed) {
        this.cookieAgreed = cookieAgreed;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
