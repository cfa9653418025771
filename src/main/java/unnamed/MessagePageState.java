package unnamed;

/**
 * Whether the message page is in front (between its resume and its pause).
 */
public class MessagePageState {
    /**
     * volatile, so a value set on the main thread is seen by any thread that reads it.
     */
    private static volatile boolean showMessagePage;

    public static void setIsShowMessagePage(boolean show) {
        showMessagePage = show;
    }
}
