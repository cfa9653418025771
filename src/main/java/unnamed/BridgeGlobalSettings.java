package unnamed;

/**
 * Settings shared by every bridge: the page's function that receives the answers to its calls. A
 * bridge whose config carries settings makes them the current ones.
 */
public class BridgeGlobalSettings {
    /**
     * Volatile, so a settings swap is seen by the bridges on every thread.
     */
    public static volatile BridgeGlobalSettings current = new BridgeGlobalSettings();

    public String callbackFunction = "window.JsBridge2._handleMessageFromApp";

    public static void apply(BridgeGlobalSettings settings) {
        // Null keeps the current settings.
        if (settings != null) {
            current = settings;
        }
    }
}
