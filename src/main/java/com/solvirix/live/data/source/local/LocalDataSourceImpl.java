package com.solvirix.live.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.architecture.base.BaseApplication;
import com.solvirix.live.R;

/**
 * What the app keeps on the device, in SharedPreferences: among it the backend's base URL
 * setting (by default the string server_base_url).
 */
public class LocalDataSourceImpl {
    public static final String PREFS = "local_data";
    public static final String KEY_SERVER_BASE_URL = "server_base_url";

    private static volatile LocalDataSourceImpl instance;

    public static LocalDataSourceImpl getInstance() {
        if (instance == null) {
            synchronized (LocalDataSourceImpl.class) {
                if (instance == null) {
                    instance = new LocalDataSourceImpl();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getServerBaseUrl() {
        return prefs().getString(KEY_SERVER_BASE_URL, BaseApplication.getInstance().getString(R.string.server_base_url));
    }

    public void setServerBaseUrl(String baseUrl) {
        prefs().edit().putString(KEY_SERVER_BASE_URL, baseUrl).apply();
    }
}
