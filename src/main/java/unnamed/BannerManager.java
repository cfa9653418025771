package unnamed;

import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.BannerResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The operations banners, fetched from the backend (banner/list) and kept for the screens (and on
 * the device), which read those of their location; each fetch is told as token_banner_update.
 */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    /**
     * Guarded by synchronizing on the list itself.
     */
    private final List<BannerResponse.Data> banners = new ArrayList<>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        DataRepository.getInstance().post("banner/list", Collections.emptyMap(), data -> {
            JSONArray list = data.optJSONArray("list");
            // Memory is filled before the save and before the token goes out, so screens that
            // react to it read the new banners.
            fill(list);
            // A missing list is saved as empty, which clears the banners kept on the device.
            LocalDataSourceImpl.getInstance().saveBannerData(list != null ? list : new JSONArray());
            MessageBus.getDefault().sendNoMsg("token_banner_update");
        });
    }

    private void fill(JSONArray list) {
        synchronized (banners) {
            banners.clear();
            // A null list leaves the banners empty.
            for (int i = 0; list != null && i < list.length(); i++) {
                banners.add(BannerResponse.Data.fromJson(list.optJSONObject(i)));
            }
        }
    }

    /** The banners of a location; before this run's fetch, those kept on the device. */
    public ArrayList<BannerResponse.Data> getBannerData(int location) {
        ArrayList<BannerResponse.Data> result = new ArrayList<>();
        // While memory is empty, whether before the first fetch or after a fetch that returned
        // none, every call reloads from the device.
        if (banners.isEmpty()) {
            fill(LocalDataSourceImpl.getInstance().getBannerData());
        }
        synchronized (banners) {
            for (BannerResponse.Data banner : banners) {
                // Only an exact location match counts; the result is a new list the caller may
                // change.
                if (banner.getLocation() == location) {
                    result.add(banner);
                }
            }
        }
        return result;
    }
}
