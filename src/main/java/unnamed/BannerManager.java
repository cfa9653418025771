package unnamed;

import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.response.BannerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The operations banners, fetched from the backend (banner/list) and kept for the screens, which
 * read those of their location.
 */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    private final List<BannerResponse.Data> banners = new ArrayList<>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        DataRepository.getInstance().post("banner/list", Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.optJSONArray("list");
                synchronized (banners) {
                    banners.clear();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        banners.add(BannerResponse.Data.fromJson(list.optJSONObject(i)));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e("BannerManager", error);
            }
        });
    }

    public ArrayList<BannerResponse.Data> getBannerData(int location) {
        ArrayList<BannerResponse.Data> result = new ArrayList<>();
        synchronized (banners) {
            for (BannerResponse.Data banner : banners) {
                if (banner.getLocation() == location) {
                    result.add(banner);
                }
            }
        }
        return result;
    }
}
