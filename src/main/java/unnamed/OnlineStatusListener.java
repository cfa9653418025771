package unnamed;

import com.android.im.model.imstatus.SubOnlineStatusInfo;

import java.util.ArrayList;

/**
 * Told, on the main thread, the online statuses just received.
 */
public interface OnlineStatusListener {
    /**
     * Holds the statuses of this update only, not every user's.
     */
    void onlineStatusChanged(ArrayList<SubOnlineStatusInfo> subOnlineStatusList);
}
