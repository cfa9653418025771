package unnamed;

import com.solvirix.live.data.source.http.response.MomentsListResponse;

/**
 * Sent (token MomentPreviewCloseEvent.class) when a moment's preview closes, with the moment as it
 * was left.
 */
public class MomentPreviewCloseEvent {
    /**
     * The moment in the state the preview closed with; receivers read it here.
     */
    private final MomentsListResponse.Moment moment;

    public MomentPreviewCloseEvent(MomentsListResponse.Moment moment) {
        this.moment = moment;
    }

    public MomentsListResponse.Moment getMoment() {
        return moment;
    }
}
