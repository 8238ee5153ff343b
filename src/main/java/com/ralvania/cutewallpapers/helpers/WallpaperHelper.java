/*
 * Gathers device and file tasks for wallpapers. It copies a file from internal storage into a
 * public Pictures folder named by WallpaperPrefs and announces the copy to the media scanner. It
 * shares a file through a FileProvider, sets a bitmap as the wallpaper and reports the screen
 * width. It can also wipe the app's internal files. Instance methods use the Context given at
 * construction. The two static methods take their own Context.
 */
package com.ralvania.cutewallpapers.helpers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class WallpaperHelper
{
    private Context context;
    private WallpaperPrefs prefs;

    public WallpaperHelper(Context ctx)
    {
        context = ctx;
        prefs = new WallpaperPrefs(context);
    }

    /**
     * Deletes every entry in the app's files directory except one named "lib". Every exception is
     * swallowed, so a failure partway leaves the remaining entries in place without any signal to
     * the caller.
     */
    public static void clearAppFiles(Context ctx)
    {
        try
        {
            File file = ctx.getFilesDir();
            if (file.exists())
            {
                String[] files = file.list();
                for (String f : files)
                {
                    if (!f.equals("lib"))
                    {
                        deleteRecursively(new File(file, f));
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Broadcasts a media-scan request for the file so gallery apps can index the new copy.
     */
    private void scanFile(File f)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. It stops and
     * returns false at the first child that cannot be removed. A null file counts as success.
     */
    private static boolean deleteRecursively(File f)
    {
        if (f != null && f.isDirectory())
        {
            String[] children = f.list();
            for (String child : children)
            {
                boolean success = deleteRecursively(new File(f, child));
                if (!success)
                {
                    return false;
                }
            }
        }

        return f == null || f.delete();
    }

    /**
     * Returns the width in pixels of the default display. It returns 0 when no WindowManager is
     * available.
     */
    public int getScreenWidth()
    {
        int width = 0;
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        if (windowManager != null)
        {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            try
            {
                display.getSize(point);
            }
            catch (Exception e)
            {
                // Falls back to the older width and height getters if getSize throws.
                point.x = display.getWidth();
                point.y = display.getHeight();
            }
            width = point.x;
        }

        return width;
    }

    /**
     * Copies a file from the app's files directory into Pictures/<gallery name> and returns the
     * copy. It returns null if the source file is missing, the folder cannot be created or a
     * stream cannot be opened. Copy errors are thrown as IOException.
     */
    public File exportToGallery(String filename) throws IOException
    {
        File currentFile = new File(context.getFilesDir() + File.separator + filename);
        if (!currentFile.exists()) return null;

        File destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), prefs.getGalleryName());
        if (!destinationDirectory.exists())
        {
            // mkdir creates only the last folder, so this also fails if the Pictures directory
            // itself does not exist.
            if (!destinationDirectory.mkdir()) return null;
        }

        File destinationFile = new File(destinationDirectory.getPath() + File.separator + filename);

        FileChannel source = null;
        FileChannel destination = null;
        try
        {
            source = new FileInputStream(currentFile).getChannel();
            destination = new FileOutputStream(destinationFile).getChannel();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            // Closes the source channel when only the destination failed to open.
            if (source != null) source.close();
            return null;
        }

        try
        {
            // transferTo copies from position 0 for the whole source size, for example 0 to
            // 2,048,000 bytes for a 2 MB image.
            if (source != null)
                source.transferTo(0, source.size(), destination);
        }
        finally
        {
            if (source != null)
                source.close();
            destination.close();
        }

        // The scan runs only after both channels are closed, so the scanner sees the finished
        // file.
        if (destinationFile.exists()) scanFile(destinationFile);

        return destinationFile;
    }

    /**
     * Opens a share chooser for the file as a JPEG stream.
     */
    public void shareImage(Activity context, File file)
    {
        // The authority string must match a FileProvider declared for the app, and the file must
        // lie under one of its configured paths. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "com.bestwallpapersandbackgrounds.alienwallpapers", file);

        ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(context);
        shareIntentBuilder.setType("image/jpeg");
        shareIntentBuilder.setStream(contentUri);
        shareIntentBuilder.setChooserTitle("Share with");

        Intent shareIntent = shareIntentBuilder.createChooserIntent();
        // The read-URI grant lets the chosen app open the content URI.
        context.startActivity(shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /**
     * Shows a toast on both success and failure. It returns whether WallpaperManager accepted the
     * bitmap.
     */
    public boolean setWallpaper(Bitmap image)
    {
        try
        {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperManager.setBitmap(image);

            Toast.makeText(context, context.getString(R.string.toast_wallpaper_set), Toast.LENGTH_LONG).show();

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.toast_wallpaper_set_failed), Toast.LENGTH_LONG).show();

            return false;
        }
    }
}
