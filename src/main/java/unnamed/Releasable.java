package unnamed;

/**
 * Something freed together with the JsBridge that owns it.
 */
public interface Releasable {
    /**
     * Called when the owning JsBridge is freed; drop what it holds here.
     */
    void release();
}
