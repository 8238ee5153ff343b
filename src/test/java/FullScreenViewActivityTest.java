/*
 * Tests FullScreenViewActivity against the sample server on loopback, opening it as MainActivity
 * does, with three sample wallpapers at position 1. Each test checks one behaviour: the one-time
 * download, setting the wallpaper, exporting to Pictures, sharing through a chooser, storing
 * favorites, the buttons before any download, or the bottom banner retry. The server starts lazily
 * inside openGreen and is stopped after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.google.android.gms.ads.AdView;
import com.ralvania.cutewallpapers.FullScreenViewActivity;
import com.ralvania.cutewallpapers.helpers.AdManager;
import com.ralvania.cutewallpapers.helpers.Wallpaper;
import com.ralvania.cutewallpapers.helpers.WallpaperPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file that loadImage and currentFile both use for the green page: the files folder plus
     * the name.
     */
    private final File green = new File(app.getFilesDir(), "green.png");
    private WallpaperServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The full-screen view at green.png, the second of the sample wallpapers, as MainActivity opens it. */
    private FullScreenViewActivity openGreen(boolean waitForImage) throws Exception {
        // Started only if the test has not already set a server. A test can therefore start and
        // stop one first, and openGreen then reuses the stopped server.
        if (server == null) server = Samples.serve(null, "");
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        for (String name : new String[]{"blue.png", "green.png", "orange.png"}) {
            wallpapers.add(new Wallpaper(name, server.getUrl() + "alien/" + name, server.getUrl() + "alien/thumbs/" + name));
        }
        Intent intent = new Intent(app, FullScreenViewActivity.class).putExtra("wallpapers", wallpapers).putExtra("position", 1);
        final FullScreenViewActivity activity = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        // waitForImage blocks until the shown page has a drawable, meaning the download and decode
        // have finished. Tests that need no image pass false.
        if (waitForImage) Samples.idleUntil(() -> Samples.shownPage(activity).getDrawable() != null);
        return activity;
    }

    @Test
    public void aPageDownloadsItsImageOnceAndShowsIt() throws Exception {
        assertNotNull(Samples.shownPage(openGreen(true)).getDrawable());
        assertTrue(green.isFile());
        // The modification time of the first download, compared after the second open.
        long downloaded = green.lastModified();

        // With the server stopped, the second open can only show the image already in the files
        // folder. An unchanged modification time shows nothing was written again.
        server.stop();
        assertNotNull(Samples.shownPage(openGreen(true)).getDrawable());
        assertEquals(downloaded, green.lastModified());
    }

    @Test
    public void setAsWallpaperHandsTheImageToWallpaperManager() throws Exception {
        openGreen(true).findViewById(R.id.btnSetWallpaper).performClick();
        // The WallpaperManager shadow records the bitmap set for the home screen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(app.getString(R.string.toast_wallpaper_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveCopiesTheImageIntoThePicturesGallery() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Created up front. The assertion expects the file in a Pictures subfolder named after the
        // app.
        pictures.mkdirs();
        openGreen(true).findViewById(R.id.btnSave).performClick();
        assertTrue(new File(pictures, app.getString(R.string.app_name) + "/green.png").isFile());
    }

    @Test
    public void shareStartsAChooserWithAContentUriOfTheImage() throws Exception {
        FullScreenViewActivity activity = openGreen(true);
        activity.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is handed out as a content URI under the wallpapers path, not as a file
        // path.
        assertEquals("content://com.bestwallpapersandbackgrounds.alienwallpapers/wallpapers/green.png", stream.toString());
    }

    @Test
    public void favoriteOnThenOffIsStored() throws Exception {
        // No image is needed, since the favorite button works only on the Wallpaper object and
        // prefs.
        FullScreenViewActivity activity = openGreen(false);
        // Each assertion asks a new WallpaperPrefs rather than the activity's own.
        activity.findViewById(R.id.btnFavorite).performClick();
        assertTrue(new WallpaperPrefs(app).isFavorite("green.png"));
        activity.findViewById(R.id.btnFavorite).performClick();
        assertFalse(new WallpaperPrefs(app).isFavorite("green.png"));
    }

    @Test
    public void buttonsDoNothingBeforeTheImageIsDownloaded() throws Exception {
        // Started and stopped before openGreen, which then reuses this stopped server. The page's
        // download fails, so green.png never appears.
        server = Samples.serve(null, "");
        server.stop();
        FullScreenViewActivity activity = openGreen(false);
        activity.findViewById(R.id.btnSetWallpaper).performClick();
        activity.findViewById(R.id.btnShare).performClick();
        // Unlike the other two buttons, Save still reacts, showing the failure toast.
        activity.findViewById(R.id.btnSave).performClick();

        assertFalse(green.exists());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The wallpaper could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedBottomBannerIsHiddenAndRetriedAfterFiveSeconds() throws Exception {
        FullScreenViewActivity activity = openGreen(false);
        AdManager.initInterstitial(activity); // as MainActivity does before it opens this view
        AdView banner = activity.findViewById(R.id.adView);
        // Lets the banner's first load run on the main looper before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A failed load is simulated by calling the banner's listener directly.
        banner.getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, banner.getVisibility());
        // Idling the main looper for five seconds runs the scheduled retry, which shows the banner
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
