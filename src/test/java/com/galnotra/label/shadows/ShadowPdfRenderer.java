/*
 * Stand-in for the host's PDF renderer. Robolectric runs android.graphics.pdf.PdfRenderer without
 * the native PDF library it needs, so this shadow and ShadowPage (both registered in
 * robolectric.properties) open the document with Apache PDFBox and draw its pages into the given
 * bitmaps. As on a device, a page's content is drawn over what the bitmap holds, scaled to the
 * whole bitmap or to the clip when no transform is given, and page sizes are in points.
 */
package com.galnotra.label.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.CloseGuard;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private ParcelFileDescriptor descriptor;
    private FileInputStream input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        descriptor = input;
        this.input = new FileInputStream(input.getFileDescriptor());
        document = Loader.loadPDF(this.input.readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
        // closes the descriptor, as the platform's close() does: Robolectric's own close of a
        // ParcelFileDescriptor needs java.io opened to it, so the stream closes it and the
        // descriptor is marked closed
        input.close();
        ReflectionHelpers.setField(descriptor, "mClosed", true);
        ReflectionHelpers.<CloseGuard>getField(descriptor, "mGuard").close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        private PDRectangle size() {
            PDPage page = renderer.document.getPage(index);
            PDRectangle box = page.getCropBox();
            return page.getRotation() % 180 != 0 ? new PDRectangle(box.getHeight(), box.getWidth()) : box;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) size().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) size().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            AffineTransform pageToBitmap;
            if (transform != null) {
                float[] v = new float[9];
                transform.getValues(v);
                pageToBitmap = new AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5]);
            } else {
                pageToBitmap = AffineTransform.getTranslateInstance(clip.left, clip.top);
                pageToBitmap.scale((double) clip.width() / getWidth(), (double) clip.height() / getHeight());
            }
            BufferedImage image = new BufferedImage(clip.width(), clip.height(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            // PDFBox clears the page area to this colour before drawing it
            graphics.setBackground(new Color(0, 0, 0, 0));
            graphics.translate(-clip.left, -clip.top);
            graphics.transform(pageToBitmap);
            try {
                new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                graphics.dispose();
            }
            int[] page = image.getRGB(0, 0, clip.width(), clip.height(), null, 0, clip.width());
            int[] pixels = new int[page.length];
            destination.getPixels(pixels, 0, clip.width(), clip.left, clip.top, clip.width(), clip.height());
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = over(page[i], pixels[i]);
            }
            destination.setPixels(pixels, 0, clip.width(), clip.left, clip.top, clip.width(), clip.height());
        }

        @Implementation
        protected void close() {
        }

        /**
         * Source-over blend of two ARGB colours.
         */
        private static int over(int src, int dst) {
            int sa = src >>> 24;
            int da = dst >>> 24;
            int a = sa + da * (255 - sa) / 255;
            if (a == 0) {
                return 0;
            }
            int color = a << 24;
            for (int shift = 0; shift < 24; shift += 8) {
                int s = (src >> shift) & 0xff;
                int d = (dst >> shift) & 0xff;
                color |= ((s * sa + d * da * (255 - sa) / 255) / a) << shift;
            }
            return color;
        }
    }
}
