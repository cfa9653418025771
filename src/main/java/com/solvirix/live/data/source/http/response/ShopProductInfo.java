/*
 * Builds shop products from the backend's JSON, each with the payment channels it can be bought
 * through. parseList hands each array element to fromJson. fromJson first collects the channels,
 * then builds the product through the constructor with the package id, diamonds, price and
 * channels, and finally writes the remaining fields directly. A product made with the constructor
 * alone keeps originalPrice, subTime and isHot at 0 and vip false.
 */
package com.solvirix.live.data.source.http.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of the shop (diamonds or VIP) with the payment channels it can be bought through.
 */
public class ShopProductInfo implements Serializable {

    /** One way to pay for a product: the channel's name and its store product id. */
    public static class ProductChannel implements Serializable {
        private final String channel;
        private final String productId;

        public ProductChannel(String channel, String productId) {
            this.channel = channel;
            this.productId = productId;
        }

        public String getChannel() {
            return channel;
        }

        public String getProductId() {
            return productId;
        }
    }

    private int packageId;
    private int diamonds;
    private double price;
    private double originalPrice;
    private int subTime;
    private int isHot;
    private boolean vip;
    /**
     * This empty list is replaced by whatever the constructor receives, so the list
     * getProductChannels returns is the caller's own list.
     */
    private List<ProductChannel> productChannels = new ArrayList<>();

    public ShopProductInfo(int packageId, int diamonds, double price, List<ProductChannel> productChannels) {
        this.packageId = packageId;
        this.diamonds = diamonds;
        this.price = price;
        this.productChannels = productChannels;
    }

    public static ShopProductInfo fromJson(JSONObject json) {
        List<ProductChannel> channels = new ArrayList<>();
        JSONArray array = json.optJSONArray("channels");
        // A missing channels array leaves the channel list empty rather than null; each entry is
        // expected to be a JSON object.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject channel = array.optJSONObject(i);
            channels.add(new ProductChannel(channel.optString("channel"), channel.optString("productId")));
        }
        ShopProductInfo info = new ShopProductInfo(json.optInt("packageId"), json.optInt("diamonds"),
                json.optDouble("price", 0), channels);
        info.originalPrice = json.optDouble("originalPrice", 0);
        info.subTime = json.optInt("subTime");
        info.isHot = json.optInt("isHot");
        info.vip = json.optBoolean("vip");
        return info;
    }

    public static List<ShopProductInfo> parseList(JSONArray array) {
        List<ShopProductInfo> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public int getPackageId() {
        return packageId;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getSubTime() {
        return subTime;
    }

    public int getIsHot() {
        return isHot;
    }

    public boolean isVip() {
        return vip;
    }

    public List<ProductChannel> getProductChannels() {
        return productChannels;
    }
}
