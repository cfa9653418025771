/*
 * Binds operations banners to the banner library's pager, one full-size ImageView per page. Views
 * are built in code rather than inflated, and each bind loads the banner's image and sets its
 * title as the accessibility description.
 */
package com.solvirix.live.module.main;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirix.live.data.source.http.response.BannerResponse;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import unnamed.CropTransform;
import unnamed.ImageLoader;

/**
 * The operations banners' pages: each banner's image.
 */
public class CommonBannerAdapter extends BannerAdapter<BannerResponse.Data, CommonBannerAdapter.Holder> {
    /**
     * Used only to construct page ImageViews, so any context that can create views will do.
     */
    private final Context context;

    public CommonBannerAdapter(Context context, List<BannerResponse.Data> banners) {
        super(banners);
        this.context = context;
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // MATCH_PARENT on both sides makes each image fill the whole banner page.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindView(Holder holder, BannerResponse.Data data, int position, int size) {
        ImageView image = (ImageView) holder.itemView;
        // Lets screen readers announce the banner's title, since the page shows only the image.
        image.setContentDescription(data.getTitle());
        // Each bind loads the new page's image into the recycled view with CropTransform.
        ImageLoader.with(image).load(data.getImage()).transform(new CropTransform()).into(image);
    }

    /** A banner page. */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Takes an ImageView so onBindView can safely cast itemView back to one.
         */
        Holder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
