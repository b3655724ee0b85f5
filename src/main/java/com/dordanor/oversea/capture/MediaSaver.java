/*
 * Copies a file on disk into the shared media store so that it shows up in the device gallery.
 * saveToGallery first has insertMediaUri create a new media entry. It then passes the returned
 * content Uri to copyFileToUri, which opens that Uri for writing and streams the file's bytes into
 * it through copyStream. A null Uri, a descriptor that cannot be opened, an unreadable source or a
 * copy error each ends in false.
 */
package com.dordanor.oversea.capture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaSaver {

    /**
     * Builds the entry's columns from the file: its name as display name, a JPEG or MP4 MIME type
     * chosen by isImage, and on Android 10 (Q) and later its last-modified time as the date taken.
     * Returns null when the insert returns null or throws, and copyFileToUri treats that as
     * failure.
     */
    private static Uri insertMediaUri(Context context, File file, boolean isImage) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        if (isImage) {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        } else {
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        }
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        }
        try {
            Uri collection = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            fileUri = context.getContentResolver().insert(collection, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, writing only the bytesRead each read
     * filled; e.g. a 10,000-byte file takes reads of 4096, 4096 and 1808. Neither stream is closed
     * here, so the caller owns both.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 4096;
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
        out.flush();
    }

    /**
     * Always creates an image entry; a null file returns false before any media-store row is
     * inserted.
     */
    public static boolean saveToGallery(Context context, File file) {
        if (file == null) {
            return false;
        }

        return copyFileToUri(context, file, insertMediaUri(context, file, true));
    }

    private static boolean copyFileToUri(Context context, File file, Uri uri) {
        // A null Uri means the insert produced no entry, so nothing is opened.
        if (uri == null) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        ParcelFileDescriptor pfd = null;

        try {
            pfd = resolver.openFileDescriptor(uri, "w");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (pfd == null) {
            return false;
        }

        // Writes through the descriptor opened in "w" mode; closing the stream closes it too.
        // Failures while closing are ignored below, so true means every byte was copied and flushed.
        FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
        FileInputStream in;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // The output descriptor is already open at this point, so it is closed before
            // returning even though there is no input stream.
            try {
                out.close();
            } catch (IOException ex) {
                // ignore
            }
            return false;
        }
        try {
            copyStream(in, out);
        } catch (IOException e) {
            // A read or write error returns false, and the finally block still closes both
            // streams.
            return false;
        } finally {
            // Both streams are closed whether or not the copy succeeded, output first; a close
            // failure on either is swallowed, so it cannot change the result.
            try {
                out.close();
            } catch (IOException e) {
                // ignore
            }
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return true;
    }

}
