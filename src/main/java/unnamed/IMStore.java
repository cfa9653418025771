package unnamed;

/**
 * The IM layer's stores on the device: messages and friend types.
 */
public class IMStore {
    /**
     * Created once, when IMStore is first used. Every caller shares the same instances.
     */
    public static final MessageStore messages = new MessageStore();
    public static final FriendStore friends = new FriendStore();

    private IMStore() {
    }
}
