package unnamed;

import com.common.architecture.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's analytics: each event, with its parameters, is handed to Umeng and logged.
 */
public class StatisticsManager {
    public static final String TAG = "StatisticsManager";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String event) {
        sendEvent(event, null);
    }

    public void sendEvent(String event, JSONObject params) {
        // Never null: with no params, Umeng gets an empty map.
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt keeps each JSON value as it is, so nested objects and JSONObject.NULL go to
                // Umeng unchanged.
                values.put(key, params.opt(key));
            }
        }
        LogUtil.i(TAG, event + " " + values);
        MobclickAgent.onEventObject(BaseApplication.getInstance(), event, values);
    }

    /** An event about another user: its only parameter is that user's uid. */
    public void sendEvent(String event, long toUid) {
        // The catch only satisfies put's checked exception; when building fails, the event is
        // logged as an error and not sent.
        try {
            sendEvent(event, new JSONObject().put("to_uid", toUid));
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
    }

    /** A tap on a VIP product: its package, length, where from and its prices. */
    public static void vipItemClickEvent(int packageId, int subTime, int from, int discount, double originalPrice,
                                         double price) {
        try {
            // originalPrice and price are doubles, and put throws for NaN or infinite values, so
            // such a tap sends no event at all.
            INSTANCE.sendEvent("vip_item_click", new JSONObject().put("package_id", packageId).put("sub_time", subTime)
                    .put("from", from).put("discount", discount).put("original_price", originalPrice).put("price", price));
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
    }

    /** A tap on a diamond product: its page, package, where from, activity and whether the pay dialog opened. */
    public static void diamondItemClickEvent(int page, String packageId, int from, String activityId,
                                             String payDialog, String discount) {
        try {
            // A null String value makes put remove that key, so the event goes out without it
            // rather than with a null.
            INSTANCE.sendEvent("diamond_item_click", new JSONObject().put("page", page).put("package_id", packageId)
                    .put("from", from).put("activity_id", activityId).put("pay_dialog", payDialog).put("discount", discount));
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
    }
}
