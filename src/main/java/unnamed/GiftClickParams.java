package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of a gift click event: where the gift was picked, its kind and the receiver, plus
 * what set() adds.
 */
public class GiftClickParams extends JSONObject {

    /**
     * Goes through set, so a bad value is logged and the other keys are still put.
     */
    public GiftClickParams(String from, String tgaType, String toUid) {
        set("from", from);
        set("type", tgaType);
        set("to_uid", toUid);
    }

    /**
     * Returns this so calls chain. A JSONException is logged, not thrown.
     */
    public GiftClickParams set(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return this;
    }
}
