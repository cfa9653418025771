package unnamed;

import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * The heartbeat match's daily limit, from the user's config: whether it is on, and whether now is
 * inside the limited time (heartMatchLimitStart to heartMatchLimitEnd, hours of the day).
 */
public class HeartMatchLimit {

    public static boolean isHeartbeatMatchLimitOpen() {
        // A missing key reads as false, which means the limit is off.
        return LocalDataSourceImpl.getInstance().getUserConfig().toJson().optBoolean("heartMatchLimit");
    }

    public static boolean isInLimitTime() {
        JSONObject config = LocalDataSourceImpl.getInstance().getUserConfig().toJson();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Start defaults to 0 and end to 24, so a config without them limits the whole day.
        // Example: 9 to 17 covers 9:00 through 16:59.
        return hour >= config.optInt("heartMatchLimitStart") && hour < config.optInt("heartMatchLimitEnd", 24);
    }
}
