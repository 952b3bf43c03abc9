/*
 * Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview, served by no registry), with the
 * members the app calls. It shows one page of the loaded file at a time, fitted to its width, and
 * draws it through the MuPDF stand-in (com.artifex.mupdf.viewer.MuPDFCore, Apache PDFBox inside).
 * A view that no window has laid out when its file loads lays itself out at the screen's width.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.artifex.mupdf.viewer.MuPDFCore;

import java.io.File;

public class PDFView extends View {
    private MuPDFCore core;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return core == null ? 0 : core.countPages();
    }

    /**
     * Shows the given page, counted from 1.
     */
    public void jumpTo(int page) {
        currentPage = Math.max(0, Math.min(page, getPageCount()) - 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (core == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PointF size = core.getPageSize(currentPage);
        Bitmap page = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        core.drawPage(page, currentPage, getWidth(), (int) (size.y * getWidth() / size.x), 0, 0,
                getWidth(), getHeight(), null);
        canvas.drawBitmap(page, 0, 0, null);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            core = new MuPDFCore(file.getPath());
            jumpTo(1);
            if (getWidth() == 0) {
                int width = getResources().getDisplayMetrics().widthPixels;
                PointF size = core.getPageSize(0);
                int height = (int) (size.y * width / size.x);
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                layout(0, 0, width, height);
            }
        }
    }
}
