package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message page's named analytics events, sent through StatisticsManager.
 */
public class TrackerEvents {

    /** A tap on a system ("1") or official ("0") conversation. */
    public static void systemMessageTabClickEvent(String type) {
        send("system_message_tab_click", "type", type);
    }

    public static void fieryVideosClickEvent() {
        // No params: StatisticsManager sends an empty map.
        StatisticsManager.getInstance().sendEvent("fiery_videos_click");
    }

    /** Whether the fiery videos entry showed ("1") or not ("0"). */
    public static void fieryVideosShowEvent(String status) {
        send("fiery_videos_show", "status", status);
    }

    /**
     * One key per event; a null value drops the key from the event.
     */
    private static void send(String event, String key, String value) {
        try {
            StatisticsManager.getInstance().sendEvent(event, new JSONObject().put(key, value));
        } catch (JSONException e) {
            LogUtil.e(StatisticsManager.TAG, e);
        }
    }
}
