package unnamed;

/**
 * One animation of a dynamic ad view as its template gives it: the direction it moves in, the scale
 * it reaches and its duration in seconds.
 */
public class DynamicAnimation {
    public String direction;
    /**
     * 1 is the view's own size, and it stays so unless a scale is set.
     */
    public double scaleX = 1;
    public double scaleY = 1;
    public double duration;

    public String getDirection() {
        return direction;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getDuration() {
        return duration;
    }
}
