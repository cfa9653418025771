/*
 * Swipe animation settings (direction, duration and interpolator) held in final fields and read
 * through the SwipeConfig getters. Instances are made only by the Builder, which by default swipes
 * right, uses Duration.Normal's length and uses an AccelerateInterpolator.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.solvirix.live.ui.widget.cardstackview.Direction;
import com.solvirix.live.ui.widget.cardstackview.Duration;

public class SwipeAnimationConfig implements SwipeConfig {

    public final Direction direction;
    public final int duration;
    public final Interpolator interpolator;

    /**
     * Each setter returns the builder so calls can be chained. build copies the current values, so
     * one builder can produce several configs.
     */
    public static class Builder {

        public Direction direction;
        public int duration;
        public Interpolator interpolator;

        public Builder() {
            this.direction = Direction.Right;
            this.duration = Duration.Normal.duration;
            // A new interpolator is created for each builder, so configs from different builders
            // do not share one.
            this.interpolator = new AccelerateInterpolator();
        }

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SwipeAnimationConfig build() {
            return new SwipeAnimationConfig(direction, duration, interpolator);
        }
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private SwipeAnimationConfig(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }
}
