/*
 * Builds the home screen: a grid of wallpaper thumbnails with native ad tiles mixed in, a drawer
 * that switches between all wallpapers and favorites or clears stored files, and the top banner.
 * The wallpaper list is fetched once on a worker thread and appended on the UI thread, while up to
 * three native ads arrive separately through the AdLoader callback. Every change calls
 * showWallpapers, which rebuilds the adapter from scratch: a fetched list, a loaded ad, a drawer
 * choice or a resume. A tap maps the grid position back into the wallpaper list and opens
 * FullScreenViewActivity with it.
 */
package com.ralvania.cutewallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvania.cutewallpapers.adapters.GridAdapter;
import com.ralvania.cutewallpapers.adapters.NavDrawerAdapter;
import com.ralvania.cutewallpapers.helpers.AdManager;
import com.ralvania.cutewallpapers.helpers.Wallpaper;
import com.ralvania.cutewallpapers.helpers.WallpaperCheckJob;
import com.ralvania.cutewallpapers.helpers.WallpaperHelper;
import com.ralvania.cutewallpapers.helpers.WallpaperPrefs;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The wallpaper grid with native ad tiles, the drawer and the top banner.
 */
public class MainActivity extends Activity {

    // Filled by AdLoadListener when the top banner fails, and cancelled in onPause.
    public static Handler adRetryHandler;
    public static Runnable adRetryRunnable;

    // A native ad tile follows every AD_INTERVAL wallpaper tiles.
    private static final int AD_INTERVAL = 3;

    /**
     * Changed only on the UI thread, because the fetch result is added through runOnUiThread.
     * showWallpapers therefore reads a settled list.
     */
    private final ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Kept in load order. The nth ad goes after wallpaper number (n+1)×AD_INTERVAL among those
     * shown. Ads beyond what the shown wallpapers can hold are not displayed.
     */
    private final ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Set to true by the Favorites drawer row and false by Wallpapers. It holds across rebuilds
     * until the next drawer tap.
     */
    private boolean favoritesOnly = false;
    private int tileSize;

    private WallpaperPrefs prefs;
    private RecyclerView grid;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = new WallpaperPrefs(this);
        WallpaperCheckJob.scheduleJob();
        AdManager.initInterstitial(this);
        AdManager.loadBannerAd(this, true);

        grid = findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, prefs.getColumnCount()));
        // The tile side is the screen width over the column count. For example, a width of 320
        // over two columns gives 160, as MainActivityTest expects.
        tileSize = new WallpaperHelper(this).getScreenWidth() / prefs.getColumnCount();

        drawer = findViewById(R.id.drawer_layout);
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new NavDrawerAdapter(this,
                new int[]{android.R.drawable.ic_menu_gallery, android.R.drawable.btn_star_big_on, android.R.drawable.ic_menu_delete},
                new String[]{"Wallpapers", "Favorites", "Clear cache"}));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow the order of the arrays above: 0 Wallpapers, 1 Favorites, 2 Clear
                // cache. Clearing files leaves the filter and the grid as they are.
                if (position == 2) {
                    WallpaperHelper.clearAppFiles(MainActivity.this);
                } else {
                    favoritesOnly = position == 1;
                    showWallpapers();
                }
                drawer.closeDrawers();
            }
        });

        // Asks for up to three native ads. Each one that loads is appended and triggers a full
        // rebuild, so ad tiles appear as they arrive.
        new AdLoader.Builder(this, getString(R.string.generalNumber))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAds.add(ad);
                        showWallpapers();
                    }
                })
                .build()
                .loadAds(new AdRequest.Builder().build(), 3);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network read runs on the worker thread, and only the add and rebuild run on
                // the UI thread.
                final ArrayList<Wallpaper> fetched = fetchWallpapers();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wallpapers.addAll(fetched);
                        showWallpapers();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.refreshBanner(true);
        AdManager.scheduleBannerRetry(true);

        // The full-screen view may have changed favorites.
        prefs.loadFavorites();
        // This also runs right after onCreate, while the list may still be empty. In that case the
        // loop is skipped and the rebuild gives an empty grid until the fetch lands.
        for (Wallpaper wallpaper : wallpapers) {
            wallpaper.setFavorite(prefs.isFavorite(wallpaper.getName()));
        }
        showWallpapers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.cancelBannerRetry(true);
    }

    /**
     * Reads the list the same way WallpaperCheckJob does. Any error gives an empty list.
     */
    private ArrayList<Wallpaper> fetchWallpapers() {
        ArrayList<Wallpaper> fetched = new ArrayList<>();
        // Expected to end with a slash, since the list script and image paths are appended to it
        // directly. Spaces in the folder name become %20 for the URL.
        String server = prefs.getServerUrl();
        String folderName = getString(R.string.dropbox_folder_name).replaceAll(" ", "%20");

        try (InputStream inStream = new URL(server + "wallpaperslist.php?folder=" + folderName).openStream()) {
            // The \\A delimiter makes next() return the whole response. An empty response throws,
            // and the catch turns that into an empty list.
            String contents = new Scanner(inStream).useDelimiter("\\A").next();
            // A response of two characters or fewer counts as no list.
            if (contents.length() <= 2) return fetched;

            // Names are the text before the first '~', less the one character right before it,
            // split on '|'. For 'a.png|b.png|~' that leaves 'a.png|b.png' and two names. With no
            // '~', substring throws before anything is added.
            for (String name : contents.substring(0, contents.indexOf("~") - 1).split("\\|")) {
                // The full image and the thumbnail share the folder, with thumbnails in its thumbs
                // subfolder under the same name.
                Wallpaper wallpaper = new Wallpaper(name, server + folderName + "/" + name,
                        server + folderName + "/thumbs/" + name);
                wallpaper.setFavorite(prefs.isFavorite(name));
                fetched.add(wallpaper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fetched;
    }

    /**
     * Builds a new grid from the wallpapers (only favorites when so chosen) and the loaded ads.
     */
    private void showWallpapers() {
        // Fresh lists are built on every call: shown holds just the wallpapers, and items holds
        // the wallpapers with ads between them. The tap listener below keeps both lists for this
        // adapter.
        final ArrayList<Wallpaper> shown = new ArrayList<>();
        final List<Object> items = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            if (favoritesOnly && !wallpaper.isFavorite()) continue;
            shown.add(wallpaper);
            items.add(wallpaper);
            // After the third wallpaper ad is 0, and after the sixth it is 1. Four wallpapers and
            // one loaded ad give w, w, w, ad, w, which is five tiles. The modulo test runs first,
            // so the negative value from the first two wallpapers never indexes the list.
            int ad = shown.size() / AD_INTERVAL - 1;
            if (shown.size() % AD_INTERVAL == 0 && ad < nativeAds.size()) {
                items.add(nativeAds.get(ad));
            }
        }

        GridAdapter adapter = new GridAdapter(items, tileSize);
        adapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When an interstitial is ready it is shown first. The full-screen activity is
                // started either way.
                if (AdManager.isInterstitialLoaded()) {
                    AdManager.showInterstitial(MainActivity.this);
                }
                Intent intent = new Intent(MainActivity.this, FullScreenViewActivity.class);
                intent.putExtra(FullScreenViewActivity.EXTRA_WALLPAPERS, shown);
                // Converts the grid position, which counts ad tiles, into an index in shown. In
                // the example above, grid position 4 gives 3.
                intent.putExtra(FullScreenViewActivity.EXTRA_POSITION, shown.indexOf(items.get(position)));
                startActivity(intent);
            }
        });
        // Replacing the adapter redraws the whole grid, which is how filter, favorite and ad
        // changes reach the screen.
        grid.setAdapter(adapter);
    }
}
