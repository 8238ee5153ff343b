package com.ralvania.cutewallpapers.helpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloader {

    /**
     * This is a convenience method for downloading a binary resource to a
     * file on the local filesystem
     *
     * @param downloadURL     URL of the resource to download
     * @param saveFile        Location where downloaded file will be stored
     * @param tempDir         Directory to use for buffering the download.
     * @param needRefresh     A boolean telling if the file need to be refreshed
     */

    public static void downloadFile(String downloadURL,
                                                File saveFile, File tempDir, boolean needRefresh) {

        // When needRefresh is false, the method returns at once and leaves saveFile untouched.
        if(!needRefresh) return;

        OutputStream outStream = null;
        InputStream is = null;
        File tempFile = null;
        boolean completed = false;

        try {
            // The body is written to a temp file in tempDir and renamed only afterwards, so
            // saveFile never receives a partial body.
            tempFile = File.createTempFile("download", ".tmp", tempDir);
            URL url = new URL(downloadURL);
            is = url.openStream();
            outStream = new BufferedOutputStream(new FileOutputStream(tempFile));

            copyStream(is, outStream);

            // renameTo does not move files across filesystems, so tempDir should be on the same
            // volume as saveFile. A failed rename is a failed download.
            if (!tempFile.renameTo(saveFile)) throw new IOException("Could not move the download to " + saveFile);
            completed = true;
        } catch (IOException ioe) {
            // Bad URLs, network errors and disk errors all reach the caller as an unchecked
            // RuntimeException that wraps the IOException.
            throw new RuntimeException(ioe);
        } finally {
            // The temporary file is only removed when the download failed
            if (!completed && tempFile != null) {
                try {
                    tempFile.delete();
                } catch (Exception ignore) { }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Utility method to copy the input stream to the output stream. Allocates an
     * 8k buffer for the copy process.
     *
     * @param inStream  The input stream to copy binary data from.
     * @param outStream The output stream to copy binary data to.
     * @throws IOException Thrown on an IO error
     */
    private static void copyStream(InputStream inStream,
                                   OutputStream outStream) throws IOException {
        byte[] buffer = new byte[8192];
        copyStream(inStream, outStream, buffer, buffer.length);
    }

    /**
     * Utility method to copy the input stream to the output stream. Allows the
     * user to pass an existing buffer to use (this method is ineffiencient when
     * called repatedly without reuse of the buffer).
     *
     * @param inStream  The input stream to copy binary data from.
     * @param outStream The output stream to copy binary data to.
     * @param buffer    A byte array to use for the buffer.
     * @param length    The length of the buffer.
     * @throws IOException Thrown on an IO error
     */
    private static void copyStream(InputStream inStream,
                                   OutputStream outStream, byte[] buffer, int length)
            throws IOException {
        // read returns -1 only at end of stream. A short read writes just the bytes it got.
        for (int bytesRead; (bytesRead = inStream.read(buffer, 0, length)) != -1; ) {
            outStream.write(buffer, 0, bytesRead);
        }
    }

}
