/*
 * Holds an int Count, a long size and a LastEvaluatedKey map, with plain accessors.
 */
package image.canon.bean.respbean;

import java.util.Map;

public class SelectAll extends BaseBean {

    private int Count;
    /**
     * A raw Map with no type arguments, so keys and values come back as Object and callers must
     * cast.
     */
    private Map LastEvaluatedKey;
    private long size;

    public int getCount() {
        return Count;
    }

    public Map getLastEvaluatedKey() {
        return LastEvaluatedKey;
    }

    public long getSize() {
        return size;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setLastEvaluatedKey(Map lastEvaluatedKey) {
        LastEvaluatedKey = lastEvaluatedKey;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
