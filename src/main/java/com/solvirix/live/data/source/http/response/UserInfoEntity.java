/*
 * Holds the signed-in user's profile and converts it both ways between JSON and the object.
 * fromJson reads the backend's keys, and toJson writes the same keys back, so its output can be
 * read again through fromJson. The JSON key vip maps to the vipUser field, which getIsVip also
 * exposes as 1 or 0.
 */
package com.solvirix.live.data.source.http.response;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's profile as the backend returns it.
 */
public class UserInfoEntity implements Serializable {
    private long uid;
    private String name;
    private String avatar;
    private long birthday;
    private int gender;
    private String country;
    private String introduce;
    private String bindEmail;
    private int diamonds;
    private int gold;
    private boolean vipUser;

    public static UserInfoEntity fromJson(JSONObject json) {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = json.optLong("uid");
        user.name = json.optString("name");
        // Avatar, country, introduce and bindEmail are null when absent, while a missing name
        // becomes an empty string and missing numbers become 0.
        user.avatar = json.optString("avatar", null);
        user.birthday = json.optLong("birthday");
        user.gender = json.optInt("gender");
        user.country = json.optString("country", null);
        user.introduce = json.optString("introduce", null);
        user.bindEmail = json.optString("bindEmail", null);
        user.diamonds = json.optInt("diamonds");
        user.gold = json.optInt("gold");
        user.vipUser = json.optBoolean("vip");
        return user;
    }

    public JSONObject toJson() {
        try {
            // JSONObject.put with a null value drops the key, so a null avatar is left out and
            // reads back as null through fromJson's fallback.
            return new JSONObject().put("uid", uid).put("name", name).put("avatar", avatar).put("birthday", birthday)
                    .put("gender", gender).put("country", country).put("introduce", introduce)
                    .put("bindEmail", bindEmail).put("diamonds", diamonds).put("gold", gold).put("vip", vipUser);
        } catch (org.json.JSONException e) {
            // put declares the checked JSONException; here it is rethrown unchecked so callers
            // need not handle it.
            throw new IllegalStateException(e);
        }
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    /** The diamond balance, which gifts and add-friend requests spend. */
    public int getDiamonds() {
        return diamonds;
    }

    /**
     * Diamonds is the only field with a setter, so a balance change can be applied to a loaded
     * profile and then written out again with toJson.
     */
    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    /** The gold balance, which video calls spend. */
    public int getGold() {
        return gold;
    }

    public boolean isVipUser() {
        return vipUser;
    }

    /** 1 for a VIP user, else 0. */
    public int getIsVip() {
        return vipUser ? 1 : 0;
    }

    /**
     * One of the user's interests, with the palette color it is shown in.
     */
    public static class Interest implements Serializable {
        private String name;
        private String color;

        public Interest(String name, String color) {
            this.name = name;
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }
}
