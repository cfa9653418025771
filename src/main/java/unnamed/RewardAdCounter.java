package unnamed;

/**
 * Counts the rewarded ads on screen: raised when one shows, lowered when it closes.
 */
public class RewardAdCounter {
    private static final RewardAdCounter INSTANCE = new RewardAdCounter();

    /**
     * Raised and lowered under this object's lock; reads see the latest value.
     */
    private int count;

    public static RewardAdCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void rewardAdIncrease() {
        count++;
        LogUtil.i("reward ads on screen: " + count);
    }

    /** A rewarded ad on screen outranks the app's own notices. */
    public synchronized boolean hasHighPriorityPage() {
        // Above zero while any rewarded ad is on screen.
        return count > 0;
    }

    public synchronized void rewardAdDecrease() {
        count--;
        LogUtil.i("reward ads on screen: " + count);
    }
}
