package com.solvirix.live.data.source.http.response;

import java.io.Serializable;

/**
 * The user's profile as the backend returns it.
 */
public class UserInfoEntity implements Serializable {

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
