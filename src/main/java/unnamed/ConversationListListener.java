package unnamed;

/**
 * What the conversation list tells its page and asks it: the edit mode's start and end, and
 * whether the page is resumed.
 */
public interface ConversationListListener {
    void onViewModeChanged(boolean isEditMode);

    boolean isConversationListResume();
}
