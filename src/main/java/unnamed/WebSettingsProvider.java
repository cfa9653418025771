package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * T fixes the WebSettings subtype that getWebSettings returns.
 */
public interface WebSettingsProvider<T extends WebSettings> {
    /**
     * 由子类提供实现
     *
     * @param webView {@link WebView}
     * @return {@link WebSettings}
     */
    WebSettingsProvider toSetting(WebView webView);

    /**
     * 返回
     *
     * @return WebSettings
     */
    T getWebSettings();
}
