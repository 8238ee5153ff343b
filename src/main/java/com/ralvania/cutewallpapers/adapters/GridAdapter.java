/*
 * Shows a RecyclerView grid of square cells built from a mixed list, in which Wallpaper entries
 * become thumbnail cells and UnifiedNativeAd entries become native ad cells. getItemViewType picks
 * the cell kind for each position (0 for a photo, 1 for an ad), and onCreateViewHolder inflates
 * the matching layout sized itemSize by itemSize. onBindViewHolder then either loads a thumbnail
 * through Picasso or fills the ad view. Thumbnail loads bypass Picasso's memory cache and record
 * their outcome on the Wallpaper through setDownloaded. Clicks on photo cells go to the listener
 * with the bound position, while this adapter sets no click handler on ad cells.
 */
package com.ralvania.cutewallpapers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvania.cutewallpapers.helpers.Wallpaper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Wallpaper and UnifiedNativeAd objects, and any entry that is not a UnifiedNativeAd is
     * cast to Wallpaper when bound.
     */
    private final List<Object> items;
    /**
     * Side length in pixels of every cell, applied to the cell's layout params and again to the
     * thumbnail or ad view inside it.
     */
    private int itemSize;

    /**
     * Stays null until setOnItemClickListener is called, so it must be set before a photo cell is
     * clicked.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public GridAdapter(List<Object> items, int itemSize) {
        this.itemSize = itemSize;
        // Evicts each thumbnail URL from Picasso's memory cache before the grid is shown.
        for (Object o : items) {
            if(o instanceof Wallpaper) {
                Picasso.get().invalidate(((Wallpaper)o).getThumbUrl());
            }
        }
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list shifts.
        return position;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    // Provide a reference to the type of views you're using
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;

        PhotoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Because the holder is an inner class, it reads the adapter's itemSize to make the
            // thumbnail square.
            thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        AdViewHolder(View v) {
            super(v);

            // bindAdView later fetches every asset view through these registrations and casts them
            // to TextView, Button, ImageView or RatingBar, so the ad layout must contain all six
            // ids with those types.
            adView = v.findViewById(R.id.ad_view);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        }

        UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets may be missing, so check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // A missing icon is made INVISIBLE and keeps its space in the cell, while a missing price
        // or rating below is made GONE and takes no space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType != 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_photo, parent, false);
            // The cast requires a GridLayoutManager, which creates GridLayoutManager.LayoutParams
            // for the inflated child, and width and height are set equal so every cell is square.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            layoutParams.width = layoutParams.height = itemSize;
            v.setLayoutParams(layoutParams);
            return new PhotoViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_ad, parent, false);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            layoutParams.width = layoutParams.height = itemSize;
            v.setLayoutParams(layoutParams);
            return new AdViewHolder(v);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) != 1) {
            final Wallpaper wallpaper = (Wallpaper) items.get(position);
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // NO_CACHE skips both reading and writing Picasso's memory cache. fit with centerCrop
            // scales the image to the thumbnail's measured size, so the load waits until the view
            // has been laid out.
            Picasso.get().load(wallpaper.getThumbUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fit()
                    .centerCrop()
                    .into(photoHolder.thumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The flag follows the latest load, so a later failed load of the same
                            // wallpaper sets it back to false.
                            wallpaper.setDownloaded(true);
                        }

                        @Override
                        public void onError(Exception e) {
                            wallpaper.setDownloaded(false);
                        }
                    });
            // The click reports the position this holder was bound with, not its current adapter
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
        } else {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            bindAdView(nativeAd, ((AdViewHolder) holder).getAdView());
        }
    }
}
