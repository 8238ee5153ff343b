package com.ralvania.cutewallpapers;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

public class FullScreenViewActivity extends Activity {

    public static Handler adRetryHandler;
    public static Runnable adRetryRunnable;

    public void loadImage(ImageView imageView, int position) {
    }
}
