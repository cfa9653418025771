package unnamed;

/**
 * Told a new height when it changes: the soft keyboard's (0 when it is hidden), or a view's.
 */
public interface HeightListener {
    /**
     * A height of 0 means the keyboard has gone.
     */
    void onHeightChanged(int height);
}
