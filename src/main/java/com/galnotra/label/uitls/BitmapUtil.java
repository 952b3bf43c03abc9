package com.galnotra.label.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading for photos and gallery images.
 */
public class BitmapUtil {

    /**
     * A photo is halved while its longest side stays at least this long (callers scale to 1080 px
     * wide).
     */
    private static final int MAX_SIDE = 2160;

    /**
     * Decodes the image at the Uri (e.g. the camera's FileProvider output), subsampled so that
     * large photos fit in memory.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    public static Bitmap convertGreyImgByFloyd(Bitmap bitmap) {
        return PrinterUtil1.convertGreyImgByFloyd(bitmap);
    }
}
