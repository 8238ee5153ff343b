/*
 * Runs as a periodic background job that asks the server how many wallpapers the configured folder
 * holds. It posts a notification when that count is above the one saved in WallpaperPrefs.
 * scheduleJob cancels earlier requests and schedules the job every 12 hours on a connected
 * network. onRunJob creates the prefs store, calls checkForNewWallpapers and shows the
 * notification only when that returns true. The saved count is updated inside the check, so a
 * given count is reported only once.
 */
package com.ralvania.cutewallpapers.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.ralvania.cutewallpapers.SplashActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class WallpaperCheckJob extends Job {

    private WallpaperPrefs store;

    private String readStream(InputStream is) {
        @SuppressWarnings("resource")
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public static void cancelExistingJob() {
        // Any existing request with this tag causes every job request in the JobManager to be
        // cancelled, not only the tagged ones.
        if(!JobManager.instance().getAllJobRequestsForTag("job_wallpapers_check").isEmpty()) {
            JobManager.instance().cancelAll();
        }
    }

    private boolean checkForNewWallpapers() throws Exception {
        HttpURLConnection connection = null;
        InputStream inStream = null;

        try {
            String folderName = getContext().getString(R.string.dropbox_folder_name);
            // Only spaces are encoded, as %20, and other characters in the folder name go into the
            // URL unchanged.
            folderName = folderName.replaceAll(" ", "%20");
            URL downloadURL = new URL(store.getServerUrl() + "wallpaperslist.php?folder=" + folderName);

            connection = (HttpURLConnection) downloadURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.connect();

            inStream = connection.getInputStream();
            String contents = readStream(inStream);
            // A body of two characters or fewer throws, which onRunJob turns into FAILURE.
            if (contents.length() <= 2) throw new Exception("empty");

            int index = contents.indexOf("~", 0);
            // The text ends at the first "~", and the character just before it is dropped too. For
            // "a|b|c|~" the index is 6, and the kept text "a|b|c" gives three entries. With no "~"
            // the index is -1, substring throws and the run fails.
            contents = contents.substring(0, index - 1);
            String[] wallpaperLines = contents.split("\\|");
            int totalWallpapers = wallpaperLines.length;

            // The stored count only grows. With 40 saved and 42 listed, it stores 42 and returns
            // true, while 40 or fewer listed returns false and keeps 40.
            if(totalWallpapers <= store.getTotalWallpapers()){
                return false;
            } else {
                store.setTotalWallpapers(totalWallpapers);
            }
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }

    public static void scheduleJob() {
        WallpaperCheckJob.cancelExistingJob();
        JobRequest.Builder builder = new JobRequest.Builder("job_wallpapers_check");
        builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        builder.setRequirementsEnforced(true);
        builder.setUpdateCurrent(true);
        // Runs about every 12 hours within a 2-hour flex window, and with update current set, a
        // new request under this tag replaces a pending one.
        builder.setPeriodic(TimeUnit.HOURS.toMillis(12), TimeUnit.HOURS.toMillis(2));
        JobRequest job = builder.build();
        job.schedule();
    }

    private void showNewWallpapersNotification() {
        // A fixed id makes a new notification replace an earlier one that is still showing.
        final int notificationId = 1;
        String channelId = "job_wallpapers_check";

        Intent intent = new Intent(getContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on, and creating the same channel id on every run
            // still leaves a single channel.
            NotificationChannel channel = new NotificationChannel(channelId, "New Wallpapers", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("New Wallpapers Check");
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), channelId);
        builder.setContentTitle(getContext().getString(R.string.new_wallpapers));
        builder.setContentText(getContext().getString(R.string.new_wallpapers_found));
        builder.setAutoCancel(true);
        builder.setChannelId(channelId);
        builder.setSound(null);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher));
        builder.setOnlyAlertOnce(true);
        builder.setColor(ContextCompat.getColor(getContext(), R.color.action_bar));
        builder.setShowWhen(true);

        Notification notification = builder.build();
        NotificationManagerCompat.from(getContext()).notify(notificationId, notification);
    }

    @Override
    protected Result onRunJob(Params params) {

        store = new WallpaperPrefs(getContext());
        try {
            if (checkForNewWallpapers()) {
                showNewWallpapersNotification();
            }
        } catch (Exception e) {
            return Result.FAILURE;
        }
        return Result.SUCCESS;
    }

}
