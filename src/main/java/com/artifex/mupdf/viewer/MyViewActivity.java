/*
 * Opens one PDF at a fixed path, renders its first page at its own size into a bitmap, and shows
 * that bitmap in the layout's image view when the activity is created.
 */
package com.artifex.mupdf.viewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.ImageView;

import com.artifex.mupdf.R;
import com.artifex.mupdf.fitz.Cookie;

import java.io.File;

public class MyViewActivity extends Activity {
    private MuPDFCore core = null;
    private File file = null;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myview);
        iv = findViewById(R.id.iv);
        core = new MuPDFCore("/storage/emulated/0/1_shopee(1)(2).pdf");
        PointF pageSize = core.getPageSize(0);


        float x = pageSize.x;
        float y = pageSize.y;
        // Page sizes are floats and are truncated here, so a page of 595.3 by 841.9 becomes a 595
        // by 841 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);

        // Passes the same truncated width and height twice, with zero offsets, so the drawing
        // matches the bitmap's size.
        core.drawPage(bitmap, 0, (int) x, (int) y, 0, 0, (int) x, (int) y, new Cookie());

        iv.setImageBitmap(bitmap);

    }

    @Override
    protected void onDestroy() {
        if (core != null)
            core.onDestroy();
        core = null;
        super.onDestroy();
    }
}
