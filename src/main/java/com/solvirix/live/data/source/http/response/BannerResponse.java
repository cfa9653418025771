/*
 * Holds the banner item type: Data is an immutable, serializable record built from one JSON
 * object.
 */
package com.solvirix.live.data.source.http.response;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The operations banners the backend serves, each for a location (1 message page, 2 chat, 3 me page).
 */
public class BannerResponse {

    /**
     * Static, so it serializes with no enclosing BannerResponse instance.
     */
    public static class Data implements Serializable {
        private final int id;
        private final int location;
        private final String title;
        private final String image;
        private final String jumpLink;

        public Data(int id, int location, String title, String image, String jumpLink) {
            this.id = id;
            this.location = location;
            this.title = title;
            this.image = image;
            this.jumpLink = jumpLink;
        }

        /**
         * Missing keys fall back to 0 for numbers and an empty string for text. A banner without a
         * location therefore gets 0, which is none of the listed locations.
         */
        public static Data fromJson(JSONObject json) {
            return new Data(json.optInt("id"), json.optInt("location"), json.optString("title"),
                    json.optString("image"), json.optString("jumpLink"));
        }

        public int getId() {
            return id;
        }

        public int getLocation() {
            return location;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getJumpLink() {
            return jumpLink;
        }
    }
}
