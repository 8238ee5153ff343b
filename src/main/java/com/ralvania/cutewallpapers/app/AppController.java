/*
 * At process start, registers the asset font fonts/font.ttf with TypefaceLoader under each of four
 * typeface names, then creates the JobManager and adds this app's job creator.
 */
package com.ralvania.cutewallpapers.app;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.ralvania.cutewallpapers.helpers.TypefaceLoader;
import com.ralvania.cutewallpapers.helpers.WallpaperJobCreator;

public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        TypefaceLoader.setFontFromAsset(this, "DEFAULT", "fonts/font.ttf");
        TypefaceLoader.setFontFromAsset(this, "MONOSPACE", "fonts/font.ttf");
        TypefaceLoader.setFontFromAsset(this, "SERIF", "fonts/font.ttf");
        TypefaceLoader.setFontFromAsset(this, "SANS_SERIF", "fonts/font.ttf");
        JobManager.create(this).addJobCreator(new WallpaperJobCreator());
    }
}
