/*
 * Decodes an image file into a bitmap whose longer side matches a given size, turned upright from
 * its EXIF orientation. loadScaledBitmap runs three steps in order: readRotation stores the angle,
 * computeTargetSize stores the target width and height, and decodeSampled uses both to decode with
 * a power-of-two sample size and then applies one matrix that scales to the exact target and
 * rotates. Failures end in a null result rather than an exception.
 */
package com.garnenia.appsinginc.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExifBitmapLoader {

    private Context context;
    /**
     * Set by loadScaledBitmap before decodeSampled reads it, so decodeSampled relies on that call
     * order.
     */
    float rotation;
    private int targetWidth, targetHeight;
    private Bitmap decodedBitmap;


    public ExifBitmapLoader(Context context) {
        this.context = context;
    }

    public Bitmap loadScaledBitmap(String imagePath, int size) {
        rotation = readRotation(imagePath);
        computeTargetSize(imagePath, size);
        return decodeSampled(imagePath, targetWidth, targetHeight);
    }

    private void computeTargetSize(String imagePath, int size) {
        //
        // Get width & height without loading the entire bitmap into memory.
        //
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Setting: do not load the bitmap
        BitmapFactory.decodeFile(imagePath, options);

        //
        // Adjust size
        //
        float originWidth = options.outWidth;
        float originHeight = options.outHeight;
        float targetWidth;
        float targetHeight;

        // A ratio above 1 fixes the width at size; a square image takes the else branch, so both
        // sides become size. For example, 4000x3000 with size 1000 gives ratio 1.333, width 1000
        // and height 750, while 3000x4000 gives height 1000 and width 750.
        float ratio = originWidth / originHeight;

        if (ratio > 1) {
            targetWidth = (size);
            targetHeight = targetWidth / ratio;
        } else {
            targetHeight = (size);
            targetWidth = targetHeight * ratio;
        }

        // The cast truncates rather than rounds.
        this.targetWidth = (int) targetWidth;
        this.targetHeight = (int) targetHeight;
    }

    private Bitmap decodeSampled(String imagePath, int targetWidth, int targetHeight) {


        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            int lastPowOf2 = 1;
            // Halves while half the width still exceeds the target, so the decoded width stays at
            // or above it. Only width is tested, and height shrinks by the same factor. For 4000
            // wide with target 1000, one step gives 2000, since 1000 is not greater than 1000, so
            // inSampleSize is 2.
            while (width / 2 > targetWidth) {
                width /= 2;
                height /= 2;
                lastPowOf2 *= 2;
            }
            // These are the remaining factors that take the sampled size to the exact target:
            // 1000/2000 and 750/1500 in the example, both 0.5.
            float finalX = targetWidth / (float) width;
            float finalY = targetHeight / (float) height;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = lastPowOf2;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; //best quality

            FileInputStream imageStream = new FileInputStream(imagePath);
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();

            if (decodedBitmap == null) {
                return null;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(finalX, finalY);
            // Rotation comes after scaling, and the target was computed from the unrotated size,
            // so a 90 or 270 degree turn swaps the output's width and height.
            matrix.postRotate(rotation);


            return Bitmap.createBitmap(decodedBitmap,0,0,decodedBitmap.getWidth(),decodedBitmap.getHeight(),matrix,true);



        } catch(FileNotFoundException fileNotFound) {
            // A file that cannot be opened shows a toast and falls through to the null result.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private float readRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped; any other orientation value, and any read
            // failure, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90f;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180f;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270f;
                default:
                    return 0f;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

    }


}
