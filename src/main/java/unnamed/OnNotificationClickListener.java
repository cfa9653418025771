package unnamed;

/**
 * Told when the user taps a FloatNotification.
 */
public interface OnNotificationClickListener {
    /**
     * Takes no arguments, so each notification needs its own listener.
     */
    void onNotificationClick();
}
