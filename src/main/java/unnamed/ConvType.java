package unnamed;

/**
 * The kinds of conversation the message page lists.
 */
public enum ConvType {
    /**
     * Rows store the ordinal, so reordering or inserting constants changes what stored rows mean.
     */
    SINGLE, GREET, SAME_GENDER, SYSTEM, OFFICIAL
}
