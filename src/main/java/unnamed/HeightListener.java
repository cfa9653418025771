package unnamed;

/**
 * Told the soft keyboard's height when it changes; 0 when the keyboard is hidden.
 */
public interface HeightListener {
    void onHeightChanged(int height);
}
