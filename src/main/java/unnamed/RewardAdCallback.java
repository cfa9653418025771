package unnamed;

/**
 * The callback of a rewarded ad: the events of AdCallback, closing after the video included.
 */
public class RewardAdCallback extends AdCallback {
}
