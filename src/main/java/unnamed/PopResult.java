package unnamed;

/**
 * What making a popup gives back: the popup view to show, and the popup itself to talk to.
 */
public class PopResult<V, P> {
    private final V popupView;
    /**
     * Kept apart from the view: callers show one and talk to the other.
     */
    private final P pop;

    public PopResult(V popupView, P pop) {
        this.popupView = popupView;
        this.pop = pop;
    }

    public V getPopupView() {
        return popupView;
    }

    public P getPop() {
        return pop;
    }
}
