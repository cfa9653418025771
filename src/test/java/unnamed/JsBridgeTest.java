/*
 * Robolectric tests for JsBridge, which installs an engine on a WebView under the name JsBridge2.
 * The engine routes each JSON message from the page to the handler named by func. It answers by
 * evaluating ANSWER with the callbackId and a result whose code is 1 with data, or 0 with msg.
 * release removes the injected interfaces and runs the config's releasable callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.sdk.component.a.v;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String ANSWER = "javascript:window.JsBridge2._handleMessageFromApp(";

    /**
     * Each test instance gets its own WebView; page is its shadow, read for registered interfaces
     * and the last evaluated script.
     */
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    private final ShadowWebView page = shadowOf(webView);

    @After
    public void tearDown() {
        // sFactory is static, so the factory set by the second test would otherwise carry into
        // later tests.
        JsBridge.sFactory = null;
    }

    /** The page calls func through the bridge's interface on its WebView; returns the last answer. */
    private String call(String func, String callbackId) {
        ((DefaultBridgeEngine) page.getJavascriptInterface("JsBridge2")).invokeMethod(
                "{\"func\":\"" + func + "\",\"params\":{\"a\":2,\"b\":3},\"callbackId\":\""
                        + callbackId + "\"}");
        // The answer is evaluated on the main looper, so idling comes before reading it; the
        // result is null when nothing was evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void pageCallsReachTheAddedHandlersUntilTheBridgeIsReleased() {
        JsBridgeConfig config = JsBridge.createConfig(webView);
        List<String> released = new ArrayList<>();
        // Records whether JsBridge2 was already gone when the callback ran, which checks the order
        // of release.
        config.releasable = () -> released.add(
                page.getJavascriptInterface("JsBridge2") == null ? "after engine" : "before");
        JsBridge bridge = new JsBridge(config)
                .addHandler("sum", (HandlerFactory<JSONObject, Integer>) p -> p.getInt("a") + p.getInt("b"));

        // With params a=2 and b=3 the sum handler returns 5, wrapped with code 1.
        assertEquals(ANSWER + "\"c1\",{\"code\":1,\"data\":5})", call("sum", "c1"));

        DefaultBridgeEngine engine = (DefaultBridgeEngine) page.getJavascriptInterface("JsBridge2");
        bridge.release();
        // The second release does nothing, so the callback is recorded once.
        bridge.release();
        assertEquals(Arrays.asList("after engine"), released);
        engine.invokeMethod("{\"func\":\"sum\",\"params\":{\"a\":1,\"b\":1},\"callbackId\":\"c2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A message to the old engine after release brings no new answer, so the last script is
        // still the one for c1.
        assertEquals(ANSWER + "\"c1\",{\"code\":1,\"data\":5})", page.getLastEvaluatedJavascript());
    }

    @Test
    public void laterAnswersFailuresAndTheInjectedObject() {
        // Set before the bridge is built; with injectEnabled an interface then appears under
        // injectKey.
        JsBridge.sFactory = key -> new v(key, new Object());
        JsBridgeConfig config = JsBridge.createConfig(webView);
        config.injectEnabled = true;
        config.injectKey = "adBridge";
        BridgeCall[] pending = new BridgeCall[1];
        JsBridge bridge = new JsBridge(config)
                .addHandler("later", () -> new BridgeCall() {
                    @Override
                    protected void invoke(Object params) {
                        // Keeps the call without finishing it, so no answer is evaluated and call
                        // returns null.
                        pending[0] = this;
                    }
                })
                .addHandler("boom", (HandlerFactory<Object, Object>) p -> {
                    throw new IllegalStateException("boom");
                });
        assertNotNull(page.getJavascriptInterface("adBridge"));

        assertNull(call("later", "c1"));
        pending[0].finish("done");
        // Only the first finish answers; "again" is dropped.
        pending[0].finish("again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ANSWER + "\"c1\",{\"code\":1,\"data\":\"done\"})", page.getLastEvaluatedJavascript());

        // A handler's exception becomes code 0 with its message; an unknown func gets "no handler
        // for" plus its name.
        assertEquals(ANSWER + "\"c2\",{\"code\":0,\"msg\":\"boom\"})", call("boom", "c2"));
        assertEquals(ANSWER + "\"c3\",{\"code\":0,\"msg\":\"no handler for nope\"})", call("nope", "c3"));

        bridge.release();
        assertNull(page.getJavascriptInterface("adBridge"));
    }
}
