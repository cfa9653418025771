/*
 * Shows the offer wall under the name offer_wall and records a statistics event each time it does.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.fyber.OfferWall;

/**
 * Opens Fyber's offer wall, where the user earns diamonds by completing offers.
 */
public class OfferWallManager {
    private static final OfferWallManager INSTANCE = new OfferWallManager();

    public static OfferWallManager getInstance() {
        return INSTANCE;
    }

    public void request(Context context) {
        // A context that is not an Activity, or an Activity that is finishing, shows nothing and
        // sends no event.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            OfferWall.show((Activity) context, "offer_wall");
            StatisticsManager.getInstance().sendEvent("offer_wall_show");
        }
    }
}
