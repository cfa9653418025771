/*
 * Turns banner entries into full-size pages of centered text, one page per entry, for the banner
 * library's adapter. Each page's view is created in code, and binding only sets the entry's title.
 */
package com.solvirix.live.module.profile;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirix.live.data.source.http.response.BannerResponse;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The VIP card's banner pages: each page's title.
 */
public class ImageTitleAdapter extends BannerAdapter<BannerResponse.Data, ImageTitleAdapter.Holder> {

    public ImageTitleAdapter(List<BannerResponse.Data> pages) {
        super(pages);
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout file is used. The page is a bare TextView filling the banner, and onBindView
        // casts itemView back to it.
        TextView title = new TextView(parent.getContext());
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER);
        return new Holder(title);
    }

    @Override
    public void onBindView(Holder holder, BannerResponse.Data data, int position, int size) {
        ((TextView) holder.itemView).setText(data.getTitle());
    }

    /** A page. */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Takes a TextView so the cast in onBindView always holds.
         */
        Holder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
