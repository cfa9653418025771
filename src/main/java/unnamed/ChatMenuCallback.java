package unnamed;

/**
 * Taps on the chat input bar's menu buttons.
 */
public interface ChatMenuCallback {
    /**
     * One method per menu button, each called on that button's tap.
     */
    void onClickMenuEmoji();

    void onClickMenuGift();

    void onClickMenuPicture();

    void onClickMenuVideoCall();
}
