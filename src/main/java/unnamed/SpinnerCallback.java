package unnamed;

/**
 * Turns a spinner item into the text that its row shows.
 */
public interface SpinnerCallback {
    /**
     * The item arrives as Object; the callback casts it to the spinner's type.
     */
    CharSequence format(Object item);
}
