package unnamed;

/**
 * A conversation as the conversations table keeps it: the peer's uid, its ConvType's ordinal, its
 * last message and the peer's friend type (FriendStore's scale).
 */
public class ConversationPO {
    public long id;
    public int type;
    public String lastMessage;
    public int lastMsgType;
    public long timestamp;
    /**
     * -2 (unknown) by default, so a row never given a friend type does not read as 0, which means
     * request sent.
     */
    public int friendStatus = -2;
    public int unread;
}
