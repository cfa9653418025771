package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The engine of a WebView's bridge: the page calls {@code JsBridge2.invokeMethod(message)} with
 * {"func": namespace, "params": ..., "callbackId": id}; the handler registered under func runs on
 * the main thread, and its answer goes to the page's callback function as (callbackId, response).
 * After release the page can no longer reach it.
 */
public class DefaultBridgeEngine extends BridgeEngine {
    public static final String INTERFACE_NAME = "JsBridge2";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private String injectName;
    /**
     * Checked by every posted dispatch and answer, so work queued before release does nothing
     * after it.
     */
    private volatile boolean released;

    @Override
    public void init(JsBridgeConfig config, com.bytedance.sdk.component.a.v inject) {
        webView = config.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is turned on here because the interface is useless without it.
        webView.addJavascriptInterface(this, INTERFACE_NAME);
        if (inject != null) {
            injectName = inject.name;
            webView.addJavascriptInterface(inject.target, inject.name);
        }
    }

    /** Called by the page, on a WebView thread. */
    @JavascriptInterface
    public void invokeMethod(String message) {
        // JavascriptInterface calls arrive on a WebView thread, and the WebView and handlers must
        // run on the main thread.
        mainHandler.post(() -> dispatch(message));
    }

    @SuppressWarnings("unchecked")
    private void dispatch(String message) {
        if (released) {
            return;
        }
        BridgeDebug.log("call " + message);
        String callbackId = null;
        try {
            JSONObject call = new JSONObject(message);
            // A missing callbackId becomes null, and such a call is never answered, not even with
            // an error.
            callbackId = call.optString("callbackId", null);
            // A missing func throws JSONException, which the catch answers as an error.
            String func = call.getString("func");
            Object params = call.opt("params");
            Object handler = registry.get(func);
            // A HandlerFactory answers at once with its result. A BridgeCall answers later,
            // through bridgeCall.answer.
            if (handler instanceof HandlerFactory) {
                Object result = ((HandlerFactory<Object, Object>) handler).create(params);
                answer(callbackId, response(result, null));
            } else if (handler instanceof BridgeCall.Factory) {
                BridgeCall bridgeCall = ((BridgeCall.Factory) handler).create();
                // A final copy for the lambda, since callbackId is reassigned above.
                String id = callbackId;
                bridgeCall.answer = response -> answer(id, response);
                bridgeCall.invoke(params);
            } else {
                // An unknown func still gets an answer, so the page's callback is not left
                // waiting.
                answer(callbackId, response(null, "no handler for " + func));
            }
        } catch (Exception e) {
            BridgeDebug.report(e);
            answer(callbackId, response(null, String.valueOf(e.getMessage())));
        }
    }

    /** Hands the page its answer, on the main thread; a call without a callbackId gets none. */
    private void answer(String callbackId, JSONObject response) {
        if (callbackId == null) {
            return;
        }
        // Posted even from the main thread, so a BridgeCall may answer from any thread;
        // evaluateJavascript must run on the main thread.
        mainHandler.post(() -> {
            if (!released) {
                // quote turns the id into a JS string literal, and the JSON response is a valid JS
                // object literal. With callback function cb and id 7 the call is
                // javascript:cb("7",{...}).
                webView.evaluateJavascript("javascript:" + BridgeGlobalSettings.current.callbackFunction
                        + "(" + JSONObject.quote(callbackId) + "," + response + ")", null);
            }
        });
    }

    @Override
    public void release() {
        // Set first, so tasks already queued stop. The page can keep calling a removed interface
        // until its next load, and this flag covers that gap.
        released = true;
        webView.removeJavascriptInterface(INTERFACE_NAME);
        if (injectName != null) {
            webView.removeJavascriptInterface(injectName);
        }
        registry.clear();
    }
}
