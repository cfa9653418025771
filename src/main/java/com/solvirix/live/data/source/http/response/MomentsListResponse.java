/*
 * Parses the backend's moment JSON into Moment objects, each carrying a Content for its text.
 * Moment.fromJson is the only builder: it reads every field from the JSON except reported and
 * currentPosition. Those two start at false and -1; reported changes only through setReported, and
 * currentPosition has no setter. The like state, like count, friend type and reported flag have
 * setters so a screen can update a moment in place after the user acts on it.
 */
package com.solvirix.live.data.source.http.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The moments as the backend serves them (moment/detail, moment/like, moment/comment answer one).
 */
public class MomentsListResponse {

    /**
     * One moment: its author, text, a video or pictures, its counts, and the viewer's like and friend
     * state. currentPosition is where a preview left its video (-1 from the start).
     */
    public static class Moment implements Serializable {
        private long id;
        private long uid;
        private String name;
        private String avatar;
        private String country;
        private String video;
        private List<String> images;
        private Content content;
        private int likeCount;
        private int commentCount;
        private boolean like;
        private int onlineStatus;
        private int friendType;
        private boolean reported;
        /**
         * Starts at -1 and fromJson never sets it, so a parsed moment plays its video from the
         * start.
         */
        private int currentPosition = -1;

        public static Moment fromJson(JSONObject json) {
            Moment moment = new Moment();
            moment.id = json.optLong("id");
            moment.uid = json.optLong("uid");
            moment.name = json.optString("name");
            // Avatar, country and video fall back to null when absent, unlike name, which falls
            // back to an empty string, so these three can be null while name cannot.
            moment.avatar = json.optString("avatar", null);
            moment.country = json.optString("country", null);
            moment.video = json.optString("video", null);
            JSONArray images = json.optJSONArray("images");
            // Without an images key the list stays null, while an empty array gives an empty list,
            // so null and empty mean different things here.
            if (images != null) {
                moment.images = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    moment.images.add(images.optString(i));
                }
            }
            JSONObject content = json.optJSONObject("content");
            // Content is never null: a missing content object becomes an empty text, and so does a
            // content object without text.
            moment.content = new Content(content == null ? "" : content.optString("text"));
            moment.likeCount = json.optInt("likeCount");
            moment.commentCount = json.optInt("commentCount");
            moment.like = json.optBoolean("isLike");
            moment.onlineStatus = json.optInt("onlineStatus");
            // A missing friendType defaults to -1, the none state, not 0, which would read as a
            // sent request.
            moment.friendType = json.optInt("friendType", -1);
            return moment;
        }

        public long getId() {
            return id;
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

        public String getCountry() {
            return country;
        }

        public String getVideo() {
            return video;
        }

        public List<String> getImages() {
            return images;
        }

        public Content getContent() {
            return content;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isLike() {
            return like;
        }

        /**
         * setLike does not touch likeCount; the two are set separately.
         */
        public void setLike(boolean like) {
            this.like = like;
        }

        /** 1 online. */
        public int getOnlineStatus() {
            return onlineStatus;
        }

        /** -1 none, 0 request sent, 1 friends, 2 incoming request. */
        public int getFriendType() {
            return friendType;
        }

        public void setFriendType(int friendType) {
            this.friendType = friendType;
        }

        public boolean isReported() {
            return reported;
        }

        public void setReported(boolean reported) {
            this.reported = reported;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }
    }

    /** A moment's text. */
    public static class Content implements Serializable {
        private final String text;

        public Content(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
