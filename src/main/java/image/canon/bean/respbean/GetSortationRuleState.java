/*
 * Holds an int status and a sortationRuleState string; the two constants name state values, but
 * the setter accepts any string.
 */
package image.canon.bean.respbean;

public class GetSortationRuleState extends BaseBean {

    public static final String STATE_MAX_FREE  = "maxFree";
    public static final String STATE_CAN_ADD   = "canAdd";

    private int    status;
    /**
     * Null until setSortationRuleState runs.
     */
    private String sortationRuleState;

    public String getSortationRuleState() {
        return sortationRuleState;
    }

    public int getStatus() {
        return status;
    }

    public void setSortationRuleState(String sortationRuleState) {
        this.sortationRuleState = sortationRuleState;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
