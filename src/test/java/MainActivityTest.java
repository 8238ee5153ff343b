/*
 * Tests MainActivity and SplashActivity under Robolectric with the sample server on loopback.
 * startMain waits until the grid holds five tiles: the four sample wallpapers plus one native ad
 * after the third, following AD_INTERVAL. tapDrawerRow drives the drawer's item listener as a tap
 * would, and each test stops the server afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.google.android.gms.ads.AdView;
import com.ralvania.cutewallpapers.FullScreenViewActivity;
import com.ralvania.cutewallpapers.MainActivity;
import com.ralvania.cutewallpapers.SplashActivity;
import com.ralvania.cutewallpapers.helpers.AdManager;
import com.ralvania.cutewallpapers.helpers.Wallpaper;
import com.ralvania.cutewallpapers.helpers.WallpaperPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** MainActivity over the sample server, once its grid holds the four wallpapers and an ad. */
    private MainActivity startMain() throws Exception {
        server = Samples.serve(null, "");
        Samples.installPicasso();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five tiles: with AD_INTERVAL at 3, four wallpapers give w, w, w, ad, w once one native
        // ad has loaded.
        Samples.idleUntil(() -> grid(activity).getAdapter().getItemCount() == 5);
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    private static void tapDrawerRow(MainActivity activity, int row) {
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Builds the row view from the adapter and clicks it. This reaches MainActivity's
        // OnItemClickListener with position equal to row.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    @Test
    public void consentIsAskedOnceThenMainOpensStraightAway() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before Accept nothing has been started, because the dialog stands between the launch and
        // MainActivity.
        assertNull(shadowOf(first).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the click handler's work has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new WallpaperPrefs(app).isGdprAccepted());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The second launch opens no new dialog: the latest dialog is still the first one, because
        // the stored acceptance takes the early return.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    @SuppressWarnings("unchecked")
    public void gridShowsEachWallpaperAndAnAdTileAndATapOpensThatWallpaper() throws Exception {
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity);

        // Position 3 is the ad tile that follows the third wallpaper.
        View adTile = grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Ad 1", ((TextView) adTile.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.INVISIBLE, adTile.findViewById(R.id.ad_icon).getVisibility());
        assertEquals(View.GONE, adTile.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.GONE, adTile.findViewById(R.id.ad_stars).getVisibility());
        // The tile width is the 320dp screen width over two columns.
        assertEquals(320 / 2, grid.findViewHolderForAdapterPosition(0).itemView.getLayoutParams().width);

        assertTrue(AdManager.isInterstitialLoaded());
        // Position 4 is the fourth wallpaper, purple.png. The tap uses up the loaded interstitial
        // before opening the full screen.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertFalse(AdManager.isInterstitialLoaded());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), opened.getComponent().getClassName());
        ArrayList<Wallpaper> shown = (ArrayList<Wallpaper>) opened.getSerializableExtra("wallpapers");
        ArrayList<String> names = new ArrayList<>();
        for (Wallpaper wallpaper : shown) names.add(wallpaper.getName());
        assertEquals(Arrays.asList("blue.png", "green.png", "orange.png", "purple.png"), names);
        // The handed-on index leaves the ad out: grid position 4 becomes 3 in shown.
        assertEquals(3, opened.getIntExtra("position", -1));
        assertEquals(server.getUrl() + "alien/thumbs/purple.png", shown.get(3).getThumbUrl());
        Samples.idleUntil(() -> shown.get(0).isDownloaded());
        assertTrue(shown.get(0).isDownloaded());
    }

    @Test
    public void favoritesShowOnlyFavoritesAndWallpapersShowAll() throws Exception {
        // Stored before startMain, so fetchWallpapers marks green.png as a favorite when the list
        // arrives.
        new WallpaperPrefs(app).addFavorite("green.png");
        MainActivity activity = startMain();

        tapDrawerRow(activity, 1);
        // One favorite gives a single tile and no ad, since an ad needs three shown wallpapers.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        tapDrawerRow(activity, 0);
        // Back to all four wallpapers and the ad.
        assertEquals(5, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void clearCacheEmptiesTheFilesFolderButLib() throws Exception {
        MainActivity activity = startMain();
        File files = activity.getFilesDir();
        // The test expects lib to stay, while the nested folders and the image file are removed.
        assertTrue(new File(files, "lib").mkdir());
        assertTrue(new File(files, "old/deep").mkdirs());
        assertTrue(new File(files, "green.png").createNewFile());

        tapDrawerRow(activity, 2);
        assertEquals(Arrays.asList("lib"), Arrays.asList(files.list()));
    }

    @Test
    public void aFailedTopBannerIsHiddenAndReloadedAfterFiveSeconds() throws Exception {
        AdView banner = startMain().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, banner.getVisibility());
        // At 4.9 seconds the banner is still hidden. The remaining 100 ms reach the five-second
        // retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
