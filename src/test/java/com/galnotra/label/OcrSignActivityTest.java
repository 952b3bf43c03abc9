/*
 * Tests two screens that return a choice to whatever started them, with native graphics so that
 * icon bitmaps really decode. The OCR screen is given recognized text in a "result" extra. It
 * rejects empty text with a toast, and otherwise finishes with result code 107 and the edited text
 * plus a code type. The icon screen shows the icons of the chosen category in a grid, and a tap
 * finishes it with code 30 and the icon's file name.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The OCR text and icon screens: nothing in the app starts them, the host starts them for a result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrSignActivityTest {

    @Test
    public void ocrTextIsCorrectedAndReturnedAsQrCode() {
        // The "result" extra fills the edit field.
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, new Intent().putExtra("result", "ABC 128")).setup().get();
        EditText text = ocr.findViewById(R.id.et);
        assertEquals("ABC 128", text.getText().toString());
        text.setText("");
        ocr.findViewById(R.id.bt_ok).performClick();
        assertEquals(ocr.getString(R.string.label_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // An empty text only shows the toast; the screen stays open.
        assertFalse(ocr.isFinishing());

        text.setText("ABC 123");
        ocr.findViewById(R.id.rb_qr).performClick();
        ocr.findViewById(R.id.bt_ok).performClick();
        assertTrue(ocr.isFinishing());
        // Result code 107, together with a "type" and a "result" extra, is what the starter reads
        // back.
        assertEquals(107, shadowOf(ocr).getResultCode());
        assertEquals("qr", shadowOf(ocr).getResultIntent().getStringExtra("type"));
        assertEquals("ABC 123", shadowOf(ocr).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void iconOfACategoryIsShownAndPicked() {
        // visible() attaches the window, so the GridView lays out its children and getChildAt(0)
        // exists.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().visible().get();
        sign.findViewById(R.id.rb_fangxiang).performClick();
        assertEquals(sign.getString(R.string.fangx), ((TextView) sign.findViewById(R.id.tv_name)).getText().toString());
        GridView grid = sign.findViewById(R.id.gv);
        // The chosen category holds a single icon.
        assertEquals(1, grid.getCount());
        ImageView icon = grid.getChildAt(0).findViewById(R.id.iv);
        // The cell's drawable must hold a decoded bitmap, which needs the native graphics mode.
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        // The shadow's performItemClick calls the grid's item listener by position.
        shadowOf(grid).performItemClick(0);
        assertTrue(sign.isFinishing());
        assertEquals(30, shadowOf(sign).getResultCode());
        // The picked icon is returned by its file name, under the "name" extra.
        assertEquals("方向.png", shadowOf(sign).getResultIntent().getStringExtra("name"));
    }
}
