package unnamed;

/**
 * The IM layer's side of live rooms; for now only whether there is a signed-in user.
 */
public class IMSession {
    private static final IMSession INSTANCE = new IMSession();

    public static IMSession getInstance() {
        return INSTANCE;
    }

    /** Whether there is no signed-in user. */
    public boolean isNullUser() {
        return IMSender.getInstance().isNullUser();
    }
}
