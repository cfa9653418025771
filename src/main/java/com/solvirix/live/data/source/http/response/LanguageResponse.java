package com.solvirix.live.data.source.http.response;

import org.json.JSONObject;

/**
 * A localized guide text from the backend: its content, an optional icon and how long to wait
 * before it shows, in milliseconds.
 */
public class LanguageResponse {
    private final String content;
    private final String url;
    private final long time;

    public LanguageResponse(String content, String url, long time) {
        this.content = content;
        this.url = url;
        this.time = time;
    }

    public static LanguageResponse fromJson(JSONObject json) {
        // A missing url becomes an empty string, and a missing time becomes 0, which means no wait
        // before the guide shows.
        return new LanguageResponse(json.optString("content"), json.optString("url", ""), json.optLong("time"));
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
