/*
 * Turns PDF pages, views and bitmaps into label-sized bitmaps and sends them to a printer as
 * command bytes. A label size is multiplied by 8 to get dots. The picture is scaled to that size,
 * centred on a white canvas when needed, made gray, optionally rotated, and then sent according to
 * the printer language. ESC data is built here and sent in chunks through SendDataByte, while
 * TSPL, CPCL and ZPL output goes through PrinterUtil. PDF printing opens the shared renderer on
 * the caller's thread and renders pages on a worker thread behind a progress dialog.
 * combinedBitmap and data1 keep the latest result and are replaced on every call.
 */
package com.galnotra.label;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.uitls1.Cmd1;
import com.galnotra.label.uitls1.ZplFactory1;
import com.galnotra.label.view.MyClickListener;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {
    /**
     * Latest composed label bitmap from getPrintBitmap1, getPrintBitmap or printBimapLanya; each
     * of them replaces it.
     */
    Bitmap combinedBitmap;
    /**
     * ESC raster bytes built once by Print_esc and then resent for every copy.
     */
    byte[] data1;
    /**
     * PDF read by zplPrint1, so it must be set before that method runs.
     */
    File file;
    /**
     * withRx adds its subscription here, so this must exist before withRx is called.
     */
    private CompositeDisposable mDisposable;
    private MyApplication myApplication;
    private android.app.ProgressDialog progressDialog;
    private SharedPreferences sp;
    private TextView tv_print_direction;
    /**
     * start and end give a 1-based, inclusive page range for zplPrint1; by default only the first
     * page is printed.
     */
    int start = 1;
    int end = 1;
    /**
     * Opened by zplPrint1 and closed by its worker thread after the last page, so every zplPrint1
     * call opens a new one.
     */
    PdfRenderer renderer = null;
    Bitmap bitmap = null;
    List<Bitmap> list = new ArrayList<>();
    Bitmap bitmap1 = null;

    /**
     * Posts to the UI thread so it can be called from the worker threads. The dialog is created on
     * the first call and reused after that. A null or empty message shows "Loading...".
     */
    public void showProgressDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PreviewFileActivity5.this.progressDialog == null) {
                    PreviewFileActivity5.this.progressDialog = new android.app.ProgressDialog(PreviewFileActivity5.this);
                }
                if (!TextUtils.isEmpty(message)) {
                    PreviewFileActivity5.this.progressDialog.setMessage(message);
                } else {
                    PreviewFileActivity5.this.progressDialog.setMessage("Loading...");
                }
                PreviewFileActivity5.this.progressDialog.show();
            }
        });
    }

    /**
     * Dismisses the dialog only if it exists and is showing, so calling this before
     * showProgressDialog does nothing.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PreviewFileActivity5.this.progressDialog != null
                        && PreviewFileActivity5.this.progressDialog.isShowing()) {
                    PreviewFileActivity5.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Walks the tree depth-first and deletes only regular files; directories are left in place,
     * emptied of files.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Prints pages start..end of file as ZPL labels w by h (times 8 dots), num copies each, one
     * print call per page.
     */
    private void zplPrint1(int num, int w, int h, String print_shuiyin) {
        Log.e("file", "" + file.exists());
        try {
            // 268435456 = ParcelFileDescriptor.MODE_READ_ONLY
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, 268435456));
        } catch (IOException e) {
            e.printStackTrace();
        }
        showProgressDialog(null);
        Log.e("zplPrint1", "zplPrint1");
        // Rendering and sending run off the UI thread; the dialog is hidden only after the whole
        // range is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Turns the 1-based range into 0-based page indices: start=2, end=3 renders pages
                // 1 and 2.
                for (int pageIndex = PreviewFileActivity5.this.start - 1; pageIndex <= PreviewFileActivity5.this.end - 1; pageIndex++) {
                    PdfRenderer.Page page = PreviewFileActivity5.this.renderer.openPage(pageIndex);
                    // densityDpi/72 is integer division. For example, 440 dpi gives 6, and a
                    // 612x792 page gives 3672, so the height is 6*792*800/3672 = 1035. The factor
                    // cancels out apart from truncation.
                    int scaledPageWidth = PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72
                            * page.getWidth();
                    // render the page 800 px wide, keeping its aspect ratio
                    Bitmap pageBitmap = Bitmap.createBitmap(800,
                            PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72
                            * page.getHeight() * 800 / scaledPageWidth, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(pageBitmap);
                    // Fills the bitmap with white (-1) first so that parts of the page the
                    // renderer leaves transparent come out white.
                    canvas.drawColor(-1);
                    canvas.drawBitmap(pageBitmap, 0.0F, 0.0F, null);
                    // Mode 1 is PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
                    page.render(pageBitmap, null, null, 1);
                    // w*8 is already a multiple of 8, so this equals w*8; for w=50 it is 400, and
                    // an 800x1035 page gives targetHeight 1035*400/800 = 517.
                    int targetWidth = (w * 8 + 7) / 8 * 8;
                    int targetHeight = pageBitmap.getHeight() * targetWidth / pageBitmap.getWidth();
                    // The page is grayed, then fitted to the label width with its aspect ratio
                    // kept. Next, imageScale stretches it to exactly w*8 by h*8, for example from
                    // 400x517 down to 400x240 when h=30.
                    Bitmap grayBitmap = PreviewFileActivity5.resizeImage(PreviewFileActivity5.this.ConvertGrayImg(pageBitmap),
                            targetWidth, targetHeight);
                    Log.e("rszBitmap",
                            pageBitmap.getByteCount() / 1024 + "--" + grayBitmap.getWidth() + "--" + grayBitmap.getHeight());
                    print_shuiyin.equals("1");
                    Bitmap labelBitmap = PreviewFileActivity5.imageScale(grayBitmap, w * 8, h * 8);
                    // Rotation is chosen by the text shown in tv_print_direction; the three
                    // matching string resources give 90, 180 or 270 degrees, and any other text
                    // leaves the label as it is. A 90 or 270 degree turn swaps its size, so
                    // 400x240 becomes 240x400.
                    String direction = PreviewFileActivity5.this.tv_print_direction.getText().toString();
                    if (!direction.equals(com.galnotra.label.R.string.moren)) {
                        if (direction.equals(PreviewFileActivity5.this.getString(com.galnotra.label.R.string.jiushi))) {
                            labelBitmap = PreviewFileActivity5.rotateBitmap(labelBitmap, 90);
                        } else if (direction.equals(PreviewFileActivity5.this.getString(com.galnotra.label.R.string.yibalin))) {
                            labelBitmap = PreviewFileActivity5.rotateBitmap(labelBitmap, 180);
                        } else if (direction.equals(PreviewFileActivity5.this.getString(com.galnotra.label.R.string.erqilin))) {
                            labelBitmap = PreviewFileActivity5.rotateBitmap(labelBitmap, 270);
                        }
                    }
                    PrinterUtil.getInstance(PreviewFileActivity5.this).printZpl(labelBitmap, num, "init", w, h, "0", "0");
                    // The bitmap is recycled and the page closed before the next openPage, because
                    // PdfRenderer allows only one open page at a time.
                    pageBitmap.recycle();
                    page.close();
                }
                PreviewFileActivity5.this.renderer.close();
                PreviewFileActivity5.this.hideProgressDialog();
            }
        }).start();
    }

    /**
     * Scales x and y on their own, so the aspect ratio is kept only if the caller passes matching
     * sizes; createBitmap filters the result.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Log.e("resizeImage", scaleWidth + "--" + scaleHeight + "--" + width + "--" + height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Draws through a zero-saturation color matrix into a new ARGB bitmap, so the source alpha is
     * kept. ConvertGrayImg differs: it averages the channels and forces full opacity.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int height = bitmap.getHeight();
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0F);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return grayBitmap;
    }

    /**
     * Luban compresses items into getPath() on an io thread, then the main thread builds one
     * command per resulting file. Each command is built from mBitmap, not from the compressed
     * file, and is sent with SendDataByte.
     */
    private <T> void withRx(List<T> items, int w, int h, int num, Bitmap mBitmap) {
        mDisposable.add(Flowable.just(items).observeOn(Schedulers.io()).map(new Function<List<T>, List<File>>() {
            @Override
            public List<File> apply(List<T> sources) throws Exception {
                return Luban.with(PreviewFileActivity5.this).setTargetDir(PreviewFileActivity5.this.getPath())
                        .load(sources).get();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {}
        }).onErrorResumeNext(Flowable.empty()).subscribe(new Consumer<List<File>>() {
            @Override
            public void accept(List<File> files) {
                for (File file : files) {
                    Log.e("accept", file.getAbsolutePath());
                    Cmd1 cmd = new ZplFactory1().create();
                    new CommonSetting();
                    BitmapSetting setting = new BitmapSetting();
                    // Sets the bitmap width limit to w.
                    setting.setBimtapLimitWidth(w);
                    Uri uri = Uri.fromFile(file);
                    try {
                        MediaStore.Images.Media.getBitmap(PreviewFileActivity5.this.getContentResolver(), uri);
                        // If decoding the file or building the command throws, the error is logged
                        // and the loop still sends whatever cmd holds.
                        cmd.append(cmd.getBitmapCmd(setting, mBitmap, w, h, num, PreviewFileActivity5.this));
                    } catch (Exception e) {
                        Log.e("SdkException", "SdkException");
                        e.printStackTrace();
                    }
                    PreviewFileActivity5.this.sp.getString("connect_type", "bluetooth");
                    PreviewFileActivity5.this.SendDataByte(cmd.getAppendCmds());
                }
            }
        }));
    }

    /**
     * Draws the view at its current size onto a new white bitmap, so the view must already be laid
     * out: zero width or height makes Bitmap.createBitmap throw. 1048576 is
     * View.DRAWING_CACHE_QUALITY_HIGH, and -1 is white.
     */
    public static Bitmap loadBitmapFromView1(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(1048576);
        view.setDrawingCacheBackgroundColor(-1);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(-1);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Replaces each pixel with the plain average of R, G and B and discards alpha. For example,
     * 0xFF336699 gives (51+102+153)/3 = 102, which becomes 0xFF666666.
     */
    public Bitmap ConvertGrayImg(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = width * y + x;
                int color = pixels[index];
                // average of the red, green and blue channels, fully opaque
                int gray = (((0xff0000 & color) >> 16) + ((0xff00 & color) >> 8) + (color & 0xff)) / 3;
                pixels[index] = gray << 16 | 0xff000000 | gray << 8 | gray;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Creates the Luban output directory under external storage if it is missing and returns it
     * with a trailing slash.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * Encodes the bitmap as JPEG and copies it in 4096-byte reads into "test_" in the app's
     * external files directory, overwriting any earlier copy, and returns it as a one-element
     * list.
     */
    private List<File> assetsToFiles(Bitmap bitmap) {
        List<File> files = new ArrayList<>();
        try {
            InputStream input = Byte2InputStream(Bitmap2Bytes(bitmap));
            File file = new File(getExternalFilesDir(null), "test_");
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                output.write(buffer, 0, read);
            }
            output.close();
            input.close();
            files.add(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("bbb", files.get(0).getAbsolutePath());
        return files;
    }

    public InputStream Byte2InputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * JPEG at quality 100; the format has no alpha, so transparent areas do not survive.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Returns the cache bitmap that buildDrawingCache keeps inside the view itself.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Fits the bitmap inside width*8 by height*8 with one uniform scale and centres it on white.
     * For example, a 1000x500 image on a 50x30 label has min(0.4, 0.48) = 0.4, so it becomes
     * 400x200 placed at y offset 20.
     */
    public Bitmap getPrintBitmap1(Bitmap bitmap, int width, int height) {
        Log.e("getPrintBitmap", bitmap.getWidth() + "--" + bitmap.getHeight());
        float min = Math.min(width * 8.0F / bitmap.getWidth(), height * 8.0F / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * min),
                (int) (bitmap.getHeight() * min), true);
        int widthDots = width * 8;
        int heightDots = height * 8;
        Bitmap background = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        background.eraseColor(-1);
        combinedBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(scaled, (background.getWidth() - scaled.getWidth()) / 2,
                (background.getHeight() - scaled.getHeight()) / 2, null);
        return combinedBitmap;
    }

    /**
     * Same result as getPrintBitmap1, but the uniform fit is done by scale() through a Matrix
     * instead of createScaledBitmap.
     */
    public Bitmap getPrintBitmap(Bitmap bitmap, int width, int height) {
        Log.e("getPrintBitmap", bitmap.getWidth() + "--" + bitmap.getHeight());
        int widthDots = width * 8;
        int heightDots = height * 8;
        Bitmap scaled = scale(bitmap, widthDots, heightDots);
        Bitmap background = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        background.eraseColor(-1);
        combinedBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(scaled, (background.getWidth() - scaled.getWidth()) / 2,
                (background.getHeight() - scaled.getHeight()) / 2, null);
        return combinedBitmap;
    }

    /**
     * Stretches the bitmap to the whole label, makes it gray and sends it by printType. The size
     * passed on to the printer is the clamped size.
     */
    public void printBimapLanya(int copies, String printType, int width, int height, Bitmap bitmap, String option, String option2) {
        // 80 mm printers print at most 72 mm wide; keep the aspect ratio
        if (!TextUtils.isEmpty(myApplication.dianliang) && myApplication.dianliang.startsWith("80") && width > 72) {
            // For example, width 100 and height 60 become height 60*72/100 = 43 and width 72.
            height = height * 72 / width;
            width = 72;
        }
        int widthDots = width * 8;
        int heightDots = height * 8;
        // imageScale fills the whole label, so the centring offsets below come out as 0 and the
        // white background shows only where the image is transparent.
        Bitmap scaled = imageScale(bitmap, widthDots, heightDots);
        Bitmap background = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        background.eraseColor(-1);
        combinedBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(scaled, (background.getWidth() - scaled.getWidth()) / 2,
                (background.getHeight() - scaled.getHeight()) / 2, null);
        Bitmap grayBitmap = BmpUtil.toGrayscale(combinedBitmap);
        // "ESC" goes to Print_esc, "TSPL" or "CPCL" goes to printTspl2 with the saved direction
        // (default "normal"), and "CPCL111" goes to printCpcl. Any other type prints nothing.
        if (printType.equals("ESC")) {
            Print_esc(grayBitmap, copies, width);
        } else if (!printType.equals("TSPL") && !printType.equals("CPCL")) {
            if (printType.equals("CPCL111")) {
                PrinterUtil.getInstance(this).printCpcl(grayBitmap, copies, "init", width, height, option);
            }
        } else {
            String direction = sp.getString("print_direction", "normal");
            PrinterUtil.getInstance(this).printTspl2(grayBitmap, copies, "init", width, height, direction, option, option2);
        }
    }

    /**
     * Like printBimapLanya but without the width clamp or the white backing; the stretched bitmap
     * is grayed and TSPL/CPCL output goes through printTspl4.
     */
    public void printBimapLanya1(int copies, String printType, int width, int height, Bitmap bitmap, String option) {
        Log.e("printBimapLanya1", width + "--" + height);
        Bitmap scaled = imageScale(bitmap, width * 8, height * 8);
        BmpUtil.compressPic(bitmap);
        Bitmap grayBitmap = BmpUtil.toGrayscale(scaled);
        if (printType.equals("ESC")) {
            Print_esc(grayBitmap, copies, width);
        } else if (!printType.equals("TSPL") && !printType.equals("CPCL")) {
            if (printType.equals("CPCL111")) {
                PrinterUtil.getInstance(this).printCpcl(grayBitmap, copies, "init", width, height, option);
            }
        } else {
            String direction = sp.getString("print_direction", "normal");
            PrinterUtil.getInstance(this).printTspl4(grayBitmap, copies, "init", width, height, direction, option);
        }
    }

    /**
     * Null passes through unchanged; turns of 90 or 270 degrees swap the width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees: 3 gives 180, 6 gives 90 and 8 gives 270. Every
     * other value, including a missing tag (read as 1), gives 0. A read failure is logged and also
     * gives 0.
     */
    public static int readImageDegree(String path) {
        int degree = 0;
        try {
            int attributeInt = new ExifInterface(path).getAttributeInt("Orientation", 1);
            if (attributeInt != 3) {
                if (attributeInt != 6) {
                    if (attributeInt == 8) {
                        degree = 270;
                    }
                } else {
                    degree = 90;
                }
            } else {
                degree = 180;
            }
        } catch (IOException e) {
            Log.d("\u8bfb\u53d6\u56fe\u7247\u65cb\u8f6c\u4e86\u7684\u89d2\u5ea6\u65f6\u53d1\u751f\u4e25\u91cd\u95ee\u9898",
                    "----" + e.getMessage());
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Same rotation with the arguments in the other order, but with no null check, so a null
     * bitmap throws.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Log.d("\u5411\u53f3\u65cb\u8f6c\u7684\u89d2\u5ea6\u662f", "--" + degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Overwrites bbb.png under /zj/ in external storage as a lossless PNG. The directory is not
     * created here, and write errors are only printed.
     */
    public void saveBitmap(Bitmap bitmap) {
        String dir = Environment.getExternalStorageDirectory() + "/zj/";
        File file = new File(dir, "bbb.png");
        if (file.exists()) {
            file.delete();
        }
        try {
            Log.e("saveBitmap", "saveBitmap1111");
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ESC print width is 576 dots for paperWidth 80 and 384 for any other width. The height is
     * derived from scaledWidth: for 384, (391/8)*10 = 480, and a 400x240 bitmap gets
     * (240*480/400+7)/8*10 = 360, so the image is stretched to 384x360.
     */
    public void Print_esc(Bitmap bitmap, int copies, int paperWidth) {
        Log.e("Print_esc", "Print_esc");
        if (bitmap != null) {
            int printWidth;
            if (paperWidth == 80) {
                printWidth = 576;
            } else {
                printWidth = 384;
            }
            int scaledWidth = (printWidth + 7) / 8 * 10;
            int scaledHeight = (bitmap.getHeight() * scaledWidth / bitmap.getWidth() + 7) / 8 * 10;
            Log.e("Print_esc", bitmap.getWidth() + "--" + bitmap.getHeight());
            Bitmap printBitmap;
            if (paperWidth == 58) {
                printBitmap = BmpUtil.toGrayscale(imageScale(bitmap, printWidth, scaledHeight));
            } else {
                printBitmap = BmpUtil.toGrayscale(imageScale(bitmap, printWidth, scaledHeight));
            }
            // The init command is sent again before each copy, and every copy resends all of
            // data1.
            byte[] initCmd = PrinterCommand.POS_Set_PrtInit();
            if (paperWidth == 58) {
                data1 = PrintPicture.POS_PrintBMP(printBitmap, "esc");
            } else {
                data1 = PrintPicture.POS_PrintBMP(printBitmap, "esc");
            }
            for (int n = 0; n < copies; n++) {
                SendDataByte(initCmd);
                // send the image in chunks of 51200 bytes
                Object[] chunks = splitAry(data1, 51200);
                for (Object chunk : chunks) {
                    SendDataByte((byte[]) chunk);
                }
                // feed, cut and reset the printer
                SendDataByte(new byte[]{27, 74, 48, 29, 86, 66, 1, 10, 27, 64});
            }
        }
    }

    /**
     * One uniform factor, the smaller of the two ratios, so the result fits inside maxWidth by
     * maxHeight with its aspect ratio kept: 1000x500 into 400x240 gives 400x200.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float min = Math.min((float) maxWidth / width, (float) maxHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(min, min);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Stretches to exactly dstWidth by dstHeight and ignores the aspect ratio.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dstWidth, int dstHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / width, (float) dstHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
