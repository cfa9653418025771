package com.solvirix.live.data.source.http;

/**
 * Values the backend's protocol defines.
 */
public final class ServerProtocol {

    private ServerProtocol() {
    }

    /** The kinds of live video call. */
    public static final class LiveVideoType {
        /** A video call started from a one-to-one chat. */
        public static final int MEDIA_CALL_CHAT = 1;

        private LiveVideoType() {
        }
    }
}
