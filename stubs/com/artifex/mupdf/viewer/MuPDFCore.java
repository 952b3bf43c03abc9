/*
 * Stand-in for MuPDF's viewer core (com.artifex.mupdf.viewer.MuPDFCore, served by no registry),
 * with the members the app and the PDFView stand-in call. It opens the PDF at the given path with
 * Apache PDFBox and draws its pages into Android bitmaps; MuPDF's native engine is not rebuilt.
 */
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.artifex.mupdf.fitz.Cookie;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class MuPDFCore {
    private final PDDocument document;
    private final PDFRenderer renderer;

    public MuPDFCore(String path) {
        try {
            document = Loader.loadPDF(new File(path));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open document: " + path, e);
        }
        renderer = new PDFRenderer(document);
    }

    public synchronized void onDestroy() {
        try {
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int countPages() {
        return document.getNumberOfPages();
    }

    /**
     * Size of the page in points as it is shown, that is with its rotation applied.
     */
    public PointF getPageSize(int page) {
        PDPage pdPage = document.getPage(page);
        PDRectangle box = pdPage.getCropBox();
        if (pdPage.getRotation() % 180 != 0) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws the patch (patchX, patchY, patchW, patchH) of the page, scaled to pageW by pageH, on
     * white into the top left corner of bm.
     */
    public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY,
                                      int patchW, int patchH, Cookie cookie) {
        PointF size = getPageSize(page);
        BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, patchW, patchH);
        graphics.translate(-patchX, -patchY);
        graphics.scale(pageW / size.x, pageH / size.y);
        try {
            renderer.renderPageToGraphics(page, graphics);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot draw page " + page, e);
        } finally {
            graphics.dispose();
        }
        int width = Math.min(patchW, bm.getWidth());
        int height = Math.min(patchH, bm.getHeight());
        bm.setPixels(image.getRGB(0, 0, patchW, patchH, null, 0, patchW), 0, patchW, 0, 0, width, height);
    }
}
