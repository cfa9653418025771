package unnamed;

import android.view.animation.Interpolator;

import com.solvirix.live.ui.widget.cardstackview.Direction;

/**
 * How a card is swiped away: its direction, duration in ms and interpolator.
 */
public interface SwipeConfig {
    Direction getDirection();

    int getDuration();

    Interpolator getInterpolator();
}
