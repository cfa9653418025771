package unnamed;

/**
 * Told in the conversation list's edit mode whether every row is selected.
 */
public interface ConversationStateListener {
    /**
     * true when every row is selected, false otherwise.
     */
    void onSelectAllOrNot(boolean isSelectAll);
}
