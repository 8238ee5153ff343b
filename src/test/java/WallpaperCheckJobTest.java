/*
 * Robolectric tests of WallpaperCheckJob against a local WallpaperServer. Each run starts a
 * server, schedules the job and finds its request by the job_wallpapers_check tag. It runs that
 * request through Samples.runAsPlatform, then checks the Job.Result, the total kept in
 * WallpaperPrefs and the posted notifications. The server lives in a field so that a second run in
 * the same test, and the @After hook, stop the previous one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.ralvania.cutewallpapers.SplashActivity;
import com.ralvania.cutewallpapers.helpers.WallpaperCheckJob;
import com.ralvania.cutewallpapers.helpers.WallpaperPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCheckJobTest {

    /**
     * A fresh folder per test, removed afterwards, holds the hand-built wallpaper trees.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric gives each test a new application, so stored preferences start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Restarts the server so server_url points at the new root. The iterator takes the single
     * request that scheduleJob keeps, as the first test checks.
     */
    private Job.Result scheduleAndRun(File root, String under) throws IOException {
        if (server != null) server.stop();
        server = Samples.serve(root, under);
        WallpaperCheckJob.scheduleJob();
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("job_wallpapers_check").iterator().next();
        return Samples.runAsPlatform(request.getJobId());
    }

    @Test
    public void scheduleJobKeepsOnePeriodicRequest() {
        WallpaperCheckJob.scheduleJob();
        // Scheduling twice must replace the request rather than add a second one.
        WallpaperCheckJob.scheduleJob();

        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("job_wallpapers_check");
        assertEquals(1, requests.size());
        assertTrue(requests.iterator().next().isPeriodic());
    }

    @Test
    public void moreWallpapersThanStoredNotifyOnceAndStoreTheTotal() throws IOException {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // The default tree lists 4 images against a stored 0, so the total becomes 4 and one
        // notification is posted.
        assertEquals(Job.Result.SUCCESS, scheduleAndRun(null, ""));
        assertEquals(4, new WallpaperPrefs(app).getTotalWallpapers());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.new_wallpapers), notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cleared so the second run can be checked for posting nothing.
        notifications.cancelAll();
        // The same 4 images against a stored 4 means none are new, so no notification is posted.
        assertEquals(Job.Result.SUCCESS, scheduleAndRun(null, ""));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aListOfTwoCharactersOrWithoutTildeFails() throws IOException {
        // An empty folder is listed as " ~"; a file named wallpaperslist.php is served as it is.
        new File(folder.getRoot(), "alien").mkdir();
        File unterminated = new File(folder.newFolder("plain"), "wallpaperslist.php");
        Files.write(unterminated.toPath(), "green.png|orange.png".getBytes());

        // Against the root the list is just the two characters " ~". Against plain/ it is the
        // file's text, which has no tilde. Both runs must fail.
        assertEquals(Job.Result.FAILURE, scheduleAndRun(folder.getRoot(), ""));
        assertEquals(Job.Result.FAILURE, scheduleAndRun(folder.getRoot(), "plain/"));
        // Neither failed run stores a total, so it stays at the starting 0.
        assertEquals(0, new WallpaperPrefs(app).getTotalWallpapers());
    }
}
