package unnamed;

import com.solvirix.live.data.source.http.response.CommodityResponse;

/**
 * A gift the message list suggests sending (a received gift tapped to send one back).
 */
public interface GiftGuideCallback {
    /**
     * Receives the suggested gift, its count and its source as the list passes them.
     */
    void onGiftGuide(int giftCount, CommodityResponse.Data giftInfo, int giftFrom);
}
