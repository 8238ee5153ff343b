/*
 * Runs jobs through the job library under Robolectric. A job tagged job_wallpapers_check succeeds
 * while the sample server is up. A job with any other tag fails and leaves no entry in the job
 * results.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startRegistersTheCreatorOfTheWallpaperCheckJobOnly() throws IOException {
        WallpaperServer server = Samples.serve(null, "");
        int checkId = new JobRequest.Builder("job_wallpapers_check").startNow().build().schedule();
        int otherId = new JobRequest.Builder("other").startNow().build().schedule();

        assertEquals(Job.Result.SUCCESS, Samples.runAsPlatform(checkId));
        server.stop();

        assertEquals(Job.Result.FAILURE, Samples.runAsPlatform(otherId));
        assertNull(JobManager.instance().getAllJobResults().get(otherId));
    }
}
