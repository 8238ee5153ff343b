/*
 * Helpers the Robolectric tests use to drive the app without a device. serve starts a
 * WallpaperServer and writes its URL into the app's preferences, so the code under test fetches
 * from it. installPicasso creates Picasso's provider ahead of use. runAsPlatform runs an
 * android-job request on the spot, and idleUntil drains the main looper. Tests call serve first,
 * then schedule jobs or start screens, then idle until the result they wait for shows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests and AppHost share: the sample server, android-job's way of running a job, waiting. */
final class Samples {

    /** Serves root (stubs/wallpapers when null) and points the app's server_url at its path under. */
    static WallpaperServer serve(File root, String under) throws IOException {
        // Port 0 takes any free port, so tests that run one after another don't collide. The
        // relative stubs/wallpapers path resolves against the working directory.
        WallpaperServer server = new WallpaperServer(0, root == null ? new File("stubs/wallpapers") : root);
        // apply() updates the in-memory preferences at once, so a read right after sees the new
        // URL. getUrl() already ends in "/", so under is "" or a folder ending in "/", as in
        // "plain/".
        RuntimeEnvironment.getApplication().getSharedPreferences("AwesomeWallpapers", 0).edit()
                .putString("server_url", server.getUrl() + under).apply();
        return server;
    }

    /** Android creates the providers of the manifest at start, Robolectric only on first use. */
    static void installPicasso() {
        // The authority must match the one the merged manifest gives Picasso's provider.
        Robolectric.setupContentProvider(PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
    }

    /** The image of the page that a full-screen view's pager shows. */
    static ImageView shownPage(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view. For
            // example, with 1080 px pages and scrollX 1080, the second page matches; mid-scroll no
            // page lines up and null is returned.
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.imgFullscreen);
        }
        return null;
    }

    /** Runs a scheduled request the way android-job's platform service does. */
    static Job.Result runAsPlatform(int jobId) {
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), jobId);
        // Fetches the pending request stored for jobId and runs it. The Job.Result it gives back
        // is what the tests assert on.
        return common.executeJobRequest(common.getPendingRequest(true, false), null);
    }

    /** Runs the main looper and its clock until done holds, for what background threads post to it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time plus 10 ms real sleep, about 5 s in all. The
        // sleep lets background threads progress. A timeout returns quietly, so the caller's
        // assertion reports it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last idle runs whatever was posted during the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
