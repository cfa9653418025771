package unnamed;

import com.android.im.http.model.IMGiftShopBean;
import com.solvirix.live.data.source.http.response.CommodityResponse;
import com.solvirix.live.data.source.http.response.ShopProductInfo;

/**
 * Taps on the gift page: a gift, a discounted product or a product of the shop row.
 */
public interface ChatGiftCallback {
    void onClickGiftItem(int entryType, CommodityResponse.Data data, int position);

    void onClickDiscountItem(ShopProductInfo data);

    void onClickBalance(IMGiftShopBean shopBean);
}
