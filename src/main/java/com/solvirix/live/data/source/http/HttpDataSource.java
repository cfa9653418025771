/*
 * Sends POST requests to the backend. The URL is the base from local storage plus the path, and
 * OkHttp runs the call off the main thread. Each answer is unwrapped from its envelope, and either
 * its data object or an error is handed to the callback through one main-looper Handler.
 */
package com.solvirix.live.data.source.http;

import android.os.Handler;
import android.os.Looper;

import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.LogUtil;

/**
 * The backend's HTTP API. Answers are JSON objects {"code", "msg", "data"}; code 0 is success. The
 * callback runs on the main thread.
 */
public class HttpDataSource {

    /** Failures are logged unless the callback handles them itself. */
    public interface ApiCallback {
        void onSuccess(JSONObject data);

        default void onFailure(Throwable error) {
            LogUtil.e("HttpDataSource", error);
        }
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocalDataSourceImpl local;

    public HttpDataSource(LocalDataSourceImpl local) {
        this.local = local;
    }

    public void post(String path, RequestBody body, ApiCallback callback) {
        String base = local.getServerBaseUrl();
        // One slash is inserted only when the base lacks one, so "api/" and "api" both give
        // "api/friend/add" for the path "friend/add".
        String url = base.endsWith("/") ? base + path : base + "/" + path;
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response and its body on every path, including
                // thrown errors.
                try (Response answer = response) {
                    JSONObject json = new JSONObject(answer.body().string());
                    // A missing code counts as -1. Backend errors become an IOException, so they
                    // reach onFailure just as network errors do.
                    if (json.optInt("code", -1) != 0) {
                        throw new IOException("HTTP " + answer.code() + ": " + json.optString("msg"));
                    }
                    JSONObject data = json.optJSONObject("data");
                    // A missing or non-object "data" becomes an empty object, so onSuccess never
                    // receives null.
                    mainHandler.post(() -> callback.onSuccess(data != null ? data : new JSONObject()));
                } catch (Exception e) {
                    // This also catches a body that is not JSON, where JSONException comes from
                    // the parse.
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }
}
