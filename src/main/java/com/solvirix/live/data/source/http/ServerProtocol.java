package com.solvirix.live.data.source.http;

/**
 * Values the backend's protocol defines.
 */
public final class ServerProtocol {

    /**
     * Only constants. The values must match the backend's, so renumbering one changes what the
     * backend reads.
     */
    private ServerProtocol() {
    }

    /** The kinds of live video call. */
    public static final class LiveVideoType {
        /** A video call started from a one-to-one chat. */
        public static final int MEDIA_CALL_CHAT = 1;
        /** A video call from a random match. */
        public static final int MEDIA_CALL_NORMAL = 2;
        /** A video call started from the match history. */
        public static final int MEDIA_CALL_HISTORY = 3;
        /** A video call started from a moment. */
        public static final int MEDIA_CALL_MOMENTS = 4;

        private LiveVideoType() {
        }
    }
}
