/*
 * Shows a swipeable pager over the wallpaper list passed in the intent and acts on the current
 * page's image file. Each page gets its image through loadImage, which downloads into the app's
 * files folder on a worker thread and posts the bitmap back to the UI thread. currentFile points
 * the buttons at that same path, so they only find an image once its page has fetched it. The
 * favorite button writes to WallpaperPrefs and to the in-memory Wallpaper, and showFavorite keeps
 * the button's label in step with the current page.
 */
package com.ralvania.cutewallpapers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.ralvania.cutewallpapers.adapters.FullScreenPagerAdapter;
import com.ralvania.cutewallpapers.helpers.AdManager;
import com.ralvania.cutewallpapers.helpers.FileDownloader;
import com.ralvania.cutewallpapers.helpers.Wallpaper;
import com.ralvania.cutewallpapers.helpers.WallpaperHelper;
import com.ralvania.cutewallpapers.helpers.WallpaperPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Pages through the wallpapers MainActivity hands on. The buttons act on the current page's
 * downloaded file, and do nothing with a file that is not downloaded yet.
 */
public class FullScreenViewActivity extends Activity {

    /**
     * Intent extra keys shared with MainActivity, which sends its shown list as a Serializable
     * ArrayList and the tapped wallpaper's index within that list.
     */
    static final String EXTRA_WALLPAPERS = "wallpapers";
    static final String EXTRA_POSITION = "position";

    // Filled by AdLoadListener when the bottom banner fails, and cancelled in onPause.
    public static Handler adRetryHandler;
    public static Runnable adRetryRunnable;

    private ArrayList<Wallpaper> wallpapers;
    private ViewPager pager;
    private Button favoriteButton;
    private WallpaperHelper helper;
    private WallpaperPrefs prefs;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        helper = new WallpaperHelper(this);
        prefs = new WallpaperPrefs(this);
        // Unchecked cast: the extra must hold an ArrayList of Wallpaper. A missing extra gives
        // null, and the index lookups in showFavorite and currentFile cannot handle that.
        wallpapers = (ArrayList<Wallpaper>) getIntent().getSerializableExtra(EXTRA_WALLPAPERS);

        pager = findViewById(R.id.pager);
        pager.setAdapter(new FullScreenPagerAdapter(this, wallpapers));
        // Defaults to the first page when no position is given. The page listener is added only
        // after this call, and favoriteButton is found before the first showFavorite, because
        // showFavorite writes to that button.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showFavorite();
            }
        });

        favoriteButton = findViewById(R.id.btnFavorite);
        showFavorite();

        // The flag is false here and in the resume and pause calls below, and true throughout
        // MainActivity.
        AdManager.loadBannerAd(this, false);

        findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = currentFile();
                // Until loadImage has written the file this check fails, so a tap before the
                // download finishes is ignored.
                if (file.exists()) {
                    helper.setWallpaper(BitmapFactory.decodeFile(file.getPath()));
                }
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File saved = null;
                try {
                    // Exports by file name only. When the export throws, saved stays null and the
                    // toast reports the failure instead of a folder.
                    saved = helper.exportToGallery(currentFile().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(FullScreenViewActivity.this, saved != null ? "Saved to " + saved.getParent()
                        : "The wallpaper could not be saved", Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = currentFile();
                if (file.exists()) {
                    helper.shareImage(FullScreenViewActivity.this, file);
                }
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wallpaper wallpaper = wallpapers.get(pager.getCurrentItem());
                // The stored favorites change first and the in-memory flag flips next, so both
                // agree before showFavorite reads the flag for the label.
                if (wallpaper.isFavorite()) {
                    prefs.removeFavorite(wallpaper.getName());
                } else {
                    prefs.addFavorite(wallpaper.getName());
                }
                wallpaper.setFavorite(!wallpaper.isFavorite());
                showFavorite();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the cancel in onPause, so banner retries are scheduled again each time the
        // screen returns to the foreground.
        AdManager.refreshBanner(false);
        AdManager.scheduleBannerRetry(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.cancelBannerRetry(false);
    }

    private File currentFile() {
        // This is the same path loadImage downloads into: the files folder plus the name of the
        // wallpaper on the page the pager currently shows.
        return new File(getFilesDir(), wallpapers.get(pager.getCurrentItem()).getName());
    }

    private void showFavorite() {
        boolean favorite = wallpapers.get(pager.getCurrentItem()).isFavorite();
        favoriteButton.setText(favorite ? "Unfavorite" : "Favorite");
    }

    /**
     * Downloads the page's image into the files folder unless it is there already, then shows it.
     */
    public void loadImage(final ImageView imageView, int position) {
        final Wallpaper wallpaper = wallpapers.get(position);
        final File file = new File(getFilesDir(), wallpaper.getName());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The last argument is true only when the file is missing.
                    // FullScreenViewActivityTest shows that an existing file keeps its
                    // modification time and still displays with the server stopped.
                    FileDownloader.downloadFile(wallpaper.getImageUrl(), file, getCacheDir(), !file.exists());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // A runtime failure ends the thread without touching the ImageView.
                    return;
                }
                // Decoding stays on the worker thread, and only setImageBitmap is posted to the UI
                // thread, because views may only be changed there. decodeFile returns null for an
                // unreadable file, which clears the image.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
