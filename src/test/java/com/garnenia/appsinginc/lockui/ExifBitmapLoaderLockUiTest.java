/*
 * Checks ExifBitmapLoader.loadScaledBitmap with generated JPEGs. The picture helper writes a blank
 * image of a chosen size and stamps an EXIF orientation tag on it. The loader is then expected to
 * scale the longer side to the requested size, keep the aspect ratio and apply the tag's turn, and
 * to return null for a file that does not exist.
 */
package com.garnenia.appsinginc.lockui;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.fragment.ExifBitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 12: a picture file comes back with its longer side at the given size, turned by its EXIF orientation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifBitmapLoaderLockUiTest {

    @Test
    public void scalesTheLongerSideToTheSizeAndTurnsByTheExifOrientation() throws Exception {
        ExifBitmapLoader loader = new ExifBitmapLoader(AppTestSupport.app());
        // The 400×200 image is scaled so its longer side goes from 400 to 100, giving 100×50. The
        // ROTATE_90 tag then swaps this to 50×100.
        Bitmap wideTurned = loader.loadScaledBitmap(picture("wide.jpg", 400, 200, ExifInterface.ORIENTATION_ROTATE_90), 100);
        assertEquals(50, wideTurned.getWidth());
        assertEquals(100, wideTurned.getHeight());
        // With no turn, 300×600 is scaled by 120/600 to give 60×120.
        Bitmap tall = loader.loadScaledBitmap(picture("tall.jpg", 300, 600, ExifInterface.ORIENTATION_NORMAL), 120);
        assertEquals(60, tall.getWidth());
        assertEquals(120, tall.getHeight());
        // A path with no file behind it gives null rather than an exception.
        assertNull(loader.loadScaledBitmap(new File(AppTestSupport.app().getCacheDir(), "none.jpg").getPath(), 100));
    }

    private static String picture(String name, int width, int height, int orientation) throws Exception {
        File file = new File(AppTestSupport.app().getCacheDir(), name);
        // The JPEG is written and closed before ExifInterface opens it, because saveAttributes
        // rewrites that same file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels are never turned. Only the orientation tag tells the loader to rotate.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }
}
