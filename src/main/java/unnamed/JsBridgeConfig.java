package unnamed;

import android.webkit.WebView;

/**
 * What a JsBridge is made from: its WebView, its engine (a WebView's bridge takes the default one
 * when none is set), whether an object is injected under injectKey, the releasable freed with it,
 * and the debug and global settings.
 */
public class JsBridgeConfig {
    /**
     * Only the WebView is fixed. The other fields stay null or false until set.
     */
    public final WebView webView;
    public BridgeEngine engine;
    public boolean injectEnabled;
    public String injectKey;
    public Releasable releasable;
    public boolean debug;
    public BridgeGlobalSettings globalSetting;

    public JsBridgeConfig(WebView webView) {
        this.webView = webView;
    }
}
