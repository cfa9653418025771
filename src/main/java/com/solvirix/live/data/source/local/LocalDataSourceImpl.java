package com.solvirix.live.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.http.response.UserInfoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import com.common.architecture.base.BaseApplication;
import com.solvirix.live.R;

/**
 * What the app keeps on the device, in SharedPreferences: among it the backend's base URL
 * setting (by default the string server_base_url).
 */
public class LocalDataSourceImpl {
    public static final String PREFS = "local_data";
    public static final String KEY_SERVER_BASE_URL = "server_base_url";
    public static final String KEY_FYBER_RV_COUNT = "fyber_rv_count";

    /**
     * volatile so that the double-checked lock below publishes a fully built instance.
     */
    private static volatile LocalDataSourceImpl instance;

    public static LocalDataSourceImpl getInstance() {
        if (instance == null) {
            synchronized (LocalDataSourceImpl.class) {
                // Checked again inside the lock, so two threads racing here create only one
                // instance.
                if (instance == null) {
                    instance = new LocalDataSourceImpl();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Every value of this class lives in this one private file, PREFS.
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getServerBaseUrl() {
        // A base URL saved by setServerBaseUrl wins over the bundled server_base_url string.
        return prefs().getString(KEY_SERVER_BASE_URL, BaseApplication.getInstance().getString(R.string.server_base_url));
    }

    public void setServerBaseUrl(String baseUrl) {
        prefs().edit().putString(KEY_SERVER_BASE_URL, baseUrl).apply();
    }

    /** The signed-in user as last fetched, or null before the first fetch. */
    public UserInfoEntity getUserInfo() {
        String json = prefs().getString("user_info", null);
        try {
            // Stored JSON that no longer parses is treated as no user rather than thrown.
            return json == null ? null : UserInfoEntity.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveUserInfo(UserInfoEntity user) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs().edit().putString("user_info", user.toJson().toString()).apply();
    }

    /** The user's config as last fetched; all defaults before the first fetch. */
    public UserConfigResponse getUserConfig() {
        try {
            // Corrupt stored JSON falls back to an empty config, so every getter returns its
            // default.
            return new UserConfigResponse(new JSONObject(prefs().getString("user_config", "{}")));
        } catch (JSONException e) {
            return new UserConfigResponse(null);
        }
    }

    public void saveUserConfig(UserConfigResponse config) {
        prefs().edit().putString("user_config", config.toJson().toString()).apply();
    }

    /** Whether the user closed the banners of a location ("2" is the chat screen). */
    public boolean getBannerCloseStatus(String location) {
        return prefs().getBoolean("banner_closed_" + location, false);
    }

    public void saveBannerCloseStatus(Map<String, Boolean> status) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Boolean> entry : status.entrySet()) {
            // Uses the same banner_closed_ prefix that getBannerCloseStatus reads, and all entries
            // go in one apply.
            editor.putBoolean("banner_closed_" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public int getOnlineReminderGuideCount() {
        return prefs().getInt("online_reminder_guide_count", 0);
    }

    public void setOnlineReminderGuideCount(int count) {
        prefs().edit().putInt("online_reminder_guide_count", count).apply();
    }

    public boolean isMessageAdEnable() {
        // Parses the whole stored config on every call.
        return getUserConfig().isMessageAdEnable();
    }

    /** A flag kept on the device under its key, false until set. */
    public boolean getFlag(String key) {
        // These generic keys share the file with the named keys in this class, so a key must not
        // reuse one of them, such as user_info.
        return prefs().getBoolean(key, false);
    }

    public void setFlag(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** When the notification guide dialog last showed. */
    public long getLastGuideNotifyTime() {
        return getLong("last_guide_notify_time");
    }

    public void setLastGuideNotifyTime(long time) {
        putLong("last_guide_notify_time", time);
    }

    /** The operations banners as last fetched (banner/list), or null before the first fetch. */
    public JSONArray getBannerData() {
        try {
            String json = prefs().getString("banner_data", null);
            // Stored data that no longer parses is treated like no data.
            return json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveBannerData(JSONArray banners) {
        prefs().edit().putString("banner_data", banners.toString()).apply();
    }

    /** The rewarded videos watched in place of the offer wall. */
    public int getFyberAdConfigRVCount() {
        return getInt(KEY_FYBER_RV_COUNT);
    }

    /** How many rewarded videos the config allows (fyberMaxRvCount). */
    public int getFyberAdConfigMaxRVCount() {
        // Read from the raw config JSON, since UserConfigResponse has no getter for it; 0 when the
        // key is absent.
        return getUserConfig().toJson().optInt("fyberMaxRvCount");
    }
}
