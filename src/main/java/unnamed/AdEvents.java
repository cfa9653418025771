package unnamed;

import com.common.ads.constant.AdUnitFormat;

import java.util.Map;

/**
 * The listeners through which ads report what happened to them.
 */
public final class AdEvents {
    /**
     * Only holds the listener types and is never instantiated.
     */
    private AdEvents() {
    }

    /** Told an ad's impression revenue, with its unit, format, network and country. */
    public interface ImpressionListener {
        void onImpression(Map<String, Object> extraInfo);
    }

    /** Reports ad requests, fills and clicks per unit and format. */
    public interface EventListener {
        void sendRequestEvent(String adUnitId, AdUnitFormat format);

        void sendFillEvent(String adUnitId, AdUnitFormat format);

        void sendClickEvent(String adUnitId, AdUnitFormat format);
    }
}
