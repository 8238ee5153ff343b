/*
 * Maps the scheduler's job tag "job_wallpapers_check" to a new WallpaperCheckJob. Any other tag
 * gives null.
 */
package com.ralvania.cutewallpapers.helpers;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class WallpaperJobCreator implements JobCreator
{
    @Override
    public Job create(String tag)
    {
        switch (tag)
        {
            case "job_wallpapers_check":
                return new WallpaperCheckJob();
            default:
                return null;
        }
    }
}
