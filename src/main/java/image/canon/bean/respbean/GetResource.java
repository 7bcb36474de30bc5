/*
 * Deprecated holder of an int status and a resource string, both set and returned unchanged;
 * status reads 0 until it is set.
 */
package image.canon.bean.respbean;

@Deprecated
public class GetResource extends BaseBean {
    private int status;

    private String resource;

    public String getResource() {
        return resource;
    }

    public int getStatus() {
        return status;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
