package unnamed;

/**
 * Makes the object a bridge engine exposes to the page under the config's inject key.
 */
public interface EngineInjectFactory {
    /**
     * The returned object is what the page sees under the given inject key.
     */
    com.bytedance.sdk.component.a.v create(String injectKey);
}
