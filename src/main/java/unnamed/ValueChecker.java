package unnamed;

/**
 * Used to check a value
 *
 * @param <T> the type to check
 */
public interface ValueChecker<T> {
    /**
     * Nothing is returned, so an implementation can signal a failed check only by throwing.
     */
    void check(T value);
}
