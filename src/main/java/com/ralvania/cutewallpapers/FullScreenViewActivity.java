package com.ralvania.cutewallpapers;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

public class FullScreenViewActivity extends Activity {

    static final String EXTRA_WALLPAPERS = "wallpapers";
    static final String EXTRA_POSITION = "position";

    public static Handler adRetryHandler;
    public static Runnable adRetryRunnable;

    public void loadImage(ImageView imageView, int position) {
    }
}
