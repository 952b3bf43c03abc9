/*
 * Drives UCropView with touch drags on a 200x100 bitmap, then crops, saves and decodes the JPEG.
 * Result records what cropAndSaveImage reports, and drag sends down, move and up at one position
 * pair. The asserts compare the crop rectangle, the reported offset and the decoded pixels, all in
 * picture pixels.
 */
package com.galnotra.label.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnotra.label.crop.callback.BitmapCropCallback;
import com.galnotra.label.crop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropViewTest {

    private static class Result implements BitmapCropCallback {
        Uri uri;
        int x, y, w, h;
        Throwable error;

        @Override
        public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight,
                                    boolean hasMosaic, List<String> mList) {
            uri = resultUri;
            x = offsetX;
            y = offsetY;
            w = imageWidth;
            h = imageHeight;
        }

        @Override
        public void onCropFailure(Throwable t) {
            error = t;
        }
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A corner drag resizes, a drag inside moves but stays on the picture; OK writes that part. */
    @Test
    public void cropsThePartUnderTheDraggedRectangle() throws Exception {
        // Left half red and right half blue, so the colour inside the crop shows which side was
        // cut.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        UCropView view = new UCropView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(bitmap);
        // At density 1 the 200x100 picture is drawn at scale 2 from (16, 16).
        view.layout(0, 0, 432, 232);
        // (216 - 16) / 2 = 100 and (10 - 16) / 2 = -3, which is held at 0 on the picture.
        drag(view, 16, 16, 216, 10);     // left-top corner to (100, 0)
        // (316 - 16) / 2 = 150 and (136 - 16) / 2 = 60, leaving a 50x60 rectangle at (100, 0).
        drag(view, 416, 216, 316, 136);  // right-bottom corner to (150, 60)
        // In picture units the move is (100, 200); the 50x60 rectangle can go at most to left 200
        // - 50 = 150 and top 100 - 60 = 40.
        drag(view, 250, 50, 450, 450);   // move by (100, 200), stopped at the picture's edges
        assertEquals(150, view.getCropRect().left, 0.01);
        assertEquals(40, view.getCropRect().top, 0.01);

        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpeg");
        Result result = new Result();
        view.cropAndSaveImage(out.getPath(), result);
        assertEquals(out.getPath(), result.uri.getPath());
        assertEquals(150, result.x);
        assertEquals(40, result.y);
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(out)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(50, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
        // Columns 150 to 199 are all blue, so the crop's centre must be blue; thresholds allow for
        // JPEG loss.
        assertTrue(Color.blue(cropped.getPixel(25, 30)) > 200 && Color.red(cropped.getPixel(25, 30)) < 50);
    }
}
