/*
 * Supplies the full-screen ViewPager with one page per Wallpaper in the list it is given, keeping
 * a reference to that list rather than a copy. Each page inflates the full-screen image layout and
 * adds it to the container. It then passes the page's ImageView and position to the activity's
 * loadImage, so the activity decides what each page shows.
 */
package com.ralvania.cutewallpapers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.ralvania.cutewallpapers.FullScreenViewActivity;
import com.ralvania.cutewallpapers.helpers.Wallpaper;

import java.util.ArrayList;

public class FullScreenPagerAdapter extends PagerAdapter {

    private ArrayList<Wallpaper> images;
    private FullScreenViewActivity activity;

    public FullScreenPagerAdapter(FullScreenViewActivity activity, ArrayList<Wallpaper> imagePaths) {
        this.activity = activity;
        this.images = imagePaths;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imgDisplay;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null)
            return container;

        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        imgDisplay = viewLayout.findViewById(R.id.imgFullscreen);
        activity.loadImage(imgDisplay, position);

        container.addView(viewLayout);

        return viewLayout;
    }

    // Removes the page view from the pager
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of the full-screen image layout is a RelativeLayout.
        container.removeView((RelativeLayout) object);

    }
}
