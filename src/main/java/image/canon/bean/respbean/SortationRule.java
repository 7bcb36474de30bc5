/*
 * Holds a sortation rule id string and an int status through plain accessors. The id is null and
 * the status 0 until set.
 */
package image.canon.bean.respbean;

public class SortationRule extends BaseBean{

    private String sortationRuleId;
    private int status;

    public String getSortationRuleId() {
        return sortationRuleId;
    }

    public int getStatus() {
        return status;
    }

    public void setSortationRuleId(String sortationRuleId) {
        this.sortationRuleId = sortationRuleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
