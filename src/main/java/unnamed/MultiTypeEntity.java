package unnamed;

/**
 * A list entry that tells its adapter which view type shows it.
 */
public abstract class MultiTypeEntity {
    /**
     * The view type id; the adapter picks the row layout by it.
     */
    public abstract int getType();
}
