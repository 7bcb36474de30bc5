/*
 * Extends org.json's JSONObject with a getter that returns nested objects as this same type and
 * with a key check. The constructors pass straight to the parent's empty, text-parsing and
 * map-copying forms.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object used for request bodies and parsed replies.
 */
public class SortationRuleRequest extends JSONObject {

    public SortationRuleRequest() {
        super();
    }

    public SortationRuleRequest(String json) throws JSONException {
        super(json);
    }

    public SortationRuleRequest(Map map) {
        super(map);
    }

    /**
     * Re-parses the nested object's text, so edits to the result do not reach this object. A key
     * that is missing or does not hold an object throws JSONException.
     */
    public SortationRuleRequest getObject(String name) throws JSONException {
        return new SortationRuleRequest(getJSONObject(name).toString());
    }

    /**
     * Only tests whether the key is present, so a key whose value is JSONObject.NULL still counts.
     */
    public boolean isSupported(String name) {
        return has(name);
    }
}
