package unnamed;

/**
 * Told the new height of a view whenever it changes.
 */
public interface OnHeightChangeListener {
    void onHeightChange(int height);
}
