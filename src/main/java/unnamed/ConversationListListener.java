package unnamed;

import java.util.List;

/**
 * What the conversation list tells its page and asks it: the edit mode's start and end, whether
 * the page is resumed, and the rows loaded while it is.
 */
public interface ConversationListListener {
    /**
     * true as the edit mode starts, false as it ends.
     */
    void onViewModeChanged(boolean isEditMode);

    boolean isConversationListResume();

    /** The rows were loaded while the page is resumed: uids are the single chats' peers. */
    void onConversationListLoaded(List<Long> uids);
}
