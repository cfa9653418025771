package unnamed;

import com.common.architecture.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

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
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, params.opt(key));
            }
        }
        LogUtil.i(TAG, event + " " + values);
        MobclickAgent.onEventObject(BaseApplication.getInstance(), event, values);
    }
}
