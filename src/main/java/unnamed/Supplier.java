package unnamed;

/**
 * Hands over a value when it is asked for, not before.
 */
public interface Supplier {
    /**
     * Returns Object; callers cast it to what they expect.
     */
    Object get();
}
