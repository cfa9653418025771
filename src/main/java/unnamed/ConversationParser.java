/*
 * Copies a ConversationPO field by field into a new ConversationItem, turning its int type into a
 * ConvType; friendStatusChanged stays false, and a null input gives null.
 */
package unnamed;

/**
 * Turns stored conversations into the items the screens show.
 */
public class ConversationParser {

    private ConversationParser() {
    }

    public static ConversationItem parseFromConversationPO(ConversationPO po) {
        if (po == null) {
            return null;
        }
        ConversationItem item = new ConversationItem();
        item.id = po.id;
        ConvType[] types = ConvType.values();
        // A type outside 0..4, such as -1 or 7, falls back to SINGLE instead of throwing.
        item.type = po.type >= 0 && po.type < types.length ? types[po.type] : ConvType.SINGLE;
        item.friendStatus = po.friendStatus;
        item.lastMessage = po.lastMessage;
        item.lastMsgType = po.lastMsgType;
        item.timestamp = po.timestamp;
        item.unread = po.unread;
        return item;
    }
}
