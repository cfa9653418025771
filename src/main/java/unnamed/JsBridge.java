/*
 * Wraps a JavaScript bridge engine that is chosen at construction from the config, and registers
 * handler or call factories by namespace. After each registration it tells the dispatcher, when
 * one is set. A release flag marks the bridge as spent: a registration after that only reports an
 * error. release shuts down the engine and then each collected releasable.
 */
package unnamed;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

public class JsBridge {

    @NonNull
    public final BridgeEngine engine;
    @Nullable
    public BridgeDispatcher dispatcher;
    @Nullable
    public final WebView webView;
    /**
     * Holds the config's releasable, which may be null; null entries are skipped on release.
     */
    public final List<Releasable> releasables = new ArrayList<>();
    public volatile boolean released = false;

    /**
     * Shared by all bridges, so it must be set before construction for an inject-enabled config to
     * get an injection object; otherwise init receives null.
     */
    public static EngineInjectFactory sFactory;
    @NonNull
    public final JsBridgeConfig config;

    public JsBridge(@NonNull JsBridgeConfig config) {
        this.config = config;
        com.bytedance.sdk.component.a.v engineInject = null;
        if (config.injectEnabled && sFactory != null) {
            engineInject = sFactory.create(config.injectKey);
        }
        // a WebView-backed bridge falls back to the default engine
        if (config.webView != null) {
            engine = config.engine == null
                    ? new DefaultBridgeEngine()
                    : config.engine;
        } else {
            // Without a WebView the configured engine is used as given, with no default.
            engine = config.engine;
        }
        engine.init(config, engineInject);
        webView = config.webView;
        releasables.add(config.releasable);
        BridgeDebug.setDebug(config.debug);
        BridgeGlobalSettings.apply(config.globalSetting);
    }

    public static JsBridgeConfig createConfig(@NonNull WebView webView) {
        return new JsBridgeConfig(webView);
    }

    /**
     * Reports rather than throws, so a call made after release still goes on to register.
     */
    private void checkNotReleased() {
        if (released) {
            BridgeDebug.report(new IllegalStateException("JsBridge2 is already released!!!"));
        }
    }

    public JsBridge addHandler(String namespace, @NonNull HandlerFactory<?, ?> handlerFactory) {
        return addHandler(namespace, null, handlerFactory);
    }

    @NonNull
    @UiThread
    public JsBridge addHandler(@NonNull String namespace, @Nullable String idName, @NonNull HandlerFactory<?, ?> handlerFactory) {
        checkNotReleased();
        engine.registry.addHandlerFactory(namespace, handlerFactory);
        // Read into a local once, so the null check and the call see the same dispatcher.
        BridgeDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null) {
            dispatcher.onHandlerAdded(namespace);
        }
        return this;
    }


    public JsBridge addHandler(String namespace, @NonNull BridgeCall.Factory callFactory) {
        return addHandler(namespace, null, callFactory);
    }

    @NonNull
    @UiThread
    public JsBridge addHandler(@NonNull String namespace, @Nullable String idName, @NonNull BridgeCall.Factory callFactory) {
        checkNotReleased();
        engine.registry.addCallFactory(namespace, callFactory);
        BridgeDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null) {
            dispatcher.onHandlerAdded(namespace);
        }
        return this;
    }


    /**
     * A repeat call returns at once. The flag is set only after engine.release returns, so if that
     * call throws, a later call tries again.
     */
    public void release() {
        if (released) {
            return;
        }
        engine.release();
        released = true;
        for (Releasable releasable: releasables) {
            if (releasable != null) {
                releasable.release();
            }
        }
    }
}
