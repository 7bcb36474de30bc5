/*
 * Holds an int status and a list of string items, read and written through plain accessors. The
 * class is marked deprecated.
 */
package image.canon.bean.respbean;

import java.util.List;

@Deprecated
//no longer to use
public class GetTagHistory extends BaseBean{

    private List<String> Items;
    private int status;

    public List<String> getItems() {
        return Items;
    }

    public int getStatus() {
        return status;
    }

    public void setItems(List<String> items) {
        // Writes the capitalised field Items. The parameter differs only in case, so no this
        // qualifier is needed.
        Items = items;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
