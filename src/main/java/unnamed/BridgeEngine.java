package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the page's calls to the handlers in its registry and their answers back to the page.
 */
public abstract class BridgeEngine {
    public final Registry registry = new Registry();

    public abstract void init(JsBridgeConfig config, com.bytedance.sdk.component.a.v inject);

    public abstract void release();

    /** An answer to the page: code 1 with the result as data, or code 0 with the error as msg. */
    static JSONObject response(Object result, String error) {
        try {
            // Example: result {"a":1} gives {"code":1,"data":{"a":1}}; error "x" gives
            // {"code":0,"msg":"x"}; a null result is sent as JSON null.
            return error == null
                    ? new JSONObject().put("code", 1)
                            .put("data", result == null ? JSONObject.NULL : result)
                    : new JSONObject().put("code", 0).put("msg", error);
        } catch (JSONException e) {
            // Only a non-finite number as the result makes put throw.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The handlers by namespace: a HandlerFactory or a BridgeCall.Factory each; a later one replaces
     * an earlier one of the same namespace.
     */
    public static class Registry {
        /**
         * Each value is a HandlerFactory or a BridgeCall.Factory; readers tell them apart by type.
         */
        private final Map<String, Object> handlers = new HashMap<>();

        /**
         * Every access is synchronized on the registry, so handlers can be added from any thread.
         */
        public synchronized void addHandlerFactory(String namespace, HandlerFactory<?, ?> factory) {
            handlers.put(namespace, factory);
        }

        public synchronized void addCallFactory(String namespace, BridgeCall.Factory factory) {
            handlers.put(namespace, factory);
        }

        public synchronized Object get(String namespace) {
            return handlers.get(namespace);
        }

        public synchronized void clear() {
            handlers.clear();
        }
    }
}
