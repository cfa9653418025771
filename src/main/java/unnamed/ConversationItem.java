package unnamed;

/**
 * A conversation as the screens show it (ConversationParser makes it from a ConversationPO).
 */
public class ConversationItem {
    /** The peer's uid. */
    public long id;
    /**
     * SINGLE when the stored ordinal is out of range.
     */
    public ConvType type;
    /** -2 unknown, -1 none, 0 request sent, 1 friends, 2 incoming request. */
    public int friendStatus;
    public String lastMessage;
    public int lastMsgType;
    public long timestamp;
    /** Received messages not read yet. */
    public int unread;
    /** Set when friendStatus was updated from the friend store after the item was made. */
    public boolean friendStatusChanged;
}
