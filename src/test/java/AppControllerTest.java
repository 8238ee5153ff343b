import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    /** Runs a scheduled request the way android-job's platform service does. */
    static Job.Result runAsPlatform(int jobId) {
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), jobId);
        return common.executeJobRequest(common.getPendingRequest(true, false), null);
    }

    @Test
    public void startRegistersTheCreatorOfTheWallpaperCheckJobOnly() throws IOException {
        WallpaperServer server = new WallpaperServer(0, new File("stubs/wallpapers"));
        RuntimeEnvironment.getApplication().getSharedPreferences("AwesomeWallpapers", 0).edit()
                .putString("server_url", server.getUrl()).apply();
        int checkId = new JobRequest.Builder("job_wallpapers_check").startNow().build().schedule();
        int otherId = new JobRequest.Builder("other").startNow().build().schedule();

        assertEquals(Job.Result.SUCCESS, runAsPlatform(checkId));
        server.stop();

        assertEquals(Job.Result.FAILURE, runAsPlatform(otherId));
        assertNull(JobManager.instance().getAllJobResults().get(otherId));
    }
}
