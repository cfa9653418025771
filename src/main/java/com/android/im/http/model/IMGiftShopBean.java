package com.android.im.http.model;

/**
 * An item of the gift page's shop row: the product behind it (organicData) and whether it is VIP.
 */
public class IMGiftShopBean {
    public Object organicData;
    public boolean isVip;

    public IMGiftShopBean(Object organicData, boolean isVip) {
        this.organicData = organicData;
        this.isVip = isVip;
    }
}
