/*
 * Turns the backend's gift list JSON into Data objects, one per gift. parseList walks the array
 * and hands each element to Data.fromJson. fromJson builds a gift from its five core fields
 * through the constructor, then writes the rest straight into the fields. Data is Serializable, so
 * a parsed gift can be passed on whole; from and entryType are the only values that change after
 * parsing, through their setters.
 */
package com.solvirix.live.data.source.http.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The gift list the backend serves (gift/list): each gift with its price in diamonds.
 */
public class CommodityResponse {

    public static class Data implements Serializable {
        private int id;
        private String name;
        private String image;
        private String animation;
        private int value;
        private int kind;
        private boolean voice;
        private int from;
        private int style;
        private int entryType;
        private String tgaType;

        public Data(int id, String name, String image, String animation, int value) {
            this.id = id;
            this.name = name;
            this.image = image;
            this.animation = animation;
            this.value = value;
        }

        public static Data fromJson(JSONObject json) {
            // Missing ints come back as 0 and missing strings as empty strings, so a gift without
            // a value parses with a price of 0 instead of failing.
            Data data = new Data(json.optInt("id"), json.optString("name"), json.optString("image"),
                    json.optString("animation"), json.optInt("value"));
            data.kind = json.optInt("kind");
            data.voice = json.optBoolean("voice");
            data.from = json.optInt("from");
            data.style = json.optInt("style");
            data.entryType = json.optInt("entryType");
            // Unlike the other strings, a missing tgaType becomes "0" rather than an empty string.
            data.tgaType = json.optString("tgaType", "0");
            return data;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getAnimation() {
            return animation;
        }

        public int getValue() {
            return value;
        }

        public int getKind() {
            return kind;
        }

        public boolean isVoice() {
            return voice;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getStyle() {
            return style;
        }

        public int getEntryType() {
            return entryType;
        }

        public void setEntryType(int entryType) {
            this.entryType = entryType;
        }

        public String getTgaType() {
            return tgaType;
        }
    }

    public static List<Data> parseList(JSONArray array) {
        List<Data> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array yields an empty list instead
        // of an exception; each element is expected to be a JSON object.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(Data.fromJson(array.optJSONObject(i)));
        }
        return list;
    }
}
