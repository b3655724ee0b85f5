/*
 * Grabs the current activity window as a bitmap, writes it as a JPEG into a capture folder under
 * the app's external pictures directory, then copies that file into the gallery through
 * MediaSaver. saveBitmap expects the non-null bitmap that captureScreen returns.
 */
package com.dordanor.oversea.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenCapture {

    public static Bitmap captureScreen(Activity activity){
        View cv = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the rendered
        // decor view; it can still be null, and null goes back to the caller.
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmap = cv.getDrawingCache();
        if(bitmap == null) {
            return null;
        }
        bitmap.setHasAlpha(false);
        bitmap.prepareToDraw();
        return bitmap;
    }

    public static boolean saveBitmap(Activity activity, Bitmap bitmap) throws IOException {
        File picDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File folder = new File(picDir,"capture");
        if(!folder.exists())
            folder.mkdir();

        long currentTime = System.currentTimeMillis();
        String fileName = currentTime + ".jpg";
        File file = new File(folder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 60 of 100 is used; the stream is flushed and closed before saveToGallery reads
        // the file back.
        bitmap.compress(Bitmap.CompressFormat.JPEG,60,out);
        out.flush();
        out.close();
        return MediaSaver.saveToGallery(activity, file);
    }

}
