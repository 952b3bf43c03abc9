/*
 * Previews a PDF or cropped image as a label and sends it to a printer over Bluetooth or USB. Page
 * bitmaps come either from the PDFView, captured page by page for ESC printing, or from
 * PdfRenderer, where pages are scaled by screen density, rotated by the saved Print_Direction and
 * then fitted to the label width and height from the edit fields. Several bitmap helpers convert
 * images to grayscale, stretch contrast or reduce them to black and white. Other helpers write PDF
 * text, PNG or JPEG files to external storage and register them with the media store.
 */
package com.galnotra.label;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.joanzapata.pdfview.PDFView;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.commad.Command;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.MyClickListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.vudroid.core.codec.CodecDocument;

//预览pdf，图片
public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {


    /**
     * Path of a text file whose contents savePDF lays out as a PDF page.
     */
    String demoPath;
    /**
     * Source file; test derives filePath from its name, so it must be set first.
     */
    File file;
    String filePath;
    public ProgressDialog dialog;
    /**
     * Label height and width typed by the user, read as millimetres when units is "mm".
     */
    private EditText et_h, et_w;// mm
    private LinearLayout ll_range;
    private EditText et_start, et_end;
    private ImageView iv_pdf;
    private MyApplication  myApplication;
    /**
     * Any value other than "mm" makes the size readers multiply the entered numbers by 25.
     */
    private String units = "mm";
    private PDFView pdfView;
    /**
     * Page count stored by pdfToBitmap.
     */
    int num = 0;
    int pageCount;
    /**
     * One-based page index; onActivityResult reads cropUrls at current-1.
     */
    int current = 1;//当前页码
    private  boolean isCrop=false;
    private SharedPreferences sp;
    /**
     * Static, so the USB device and controller are shared by every instance; SendDataByteUsb sends
     * nothing until both are set.
     */
    public static UsbDevice dev;
    public static UsbController1 usbCtrl;
    private CodecDocument document;

   void print(){
       printing();
   }
    private void printing() {
        // The page count is read once, before the loop, so it is fixed for the whole run.
        int page = pdfView.getPageCount();
        Log.e("printing", page + "");


        Handler handler = new Handler();
        // The loop runs later on the thread that owns this Handler's looper, not inside the
        // printing call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For each page from 1 to page inclusive, the stored instruction 1 is sent first
                // and instruction 2 last, so every page is framed by the two.
                for (int i = 1; i <= page; i++) {
                    Command.sendSharePreferenceInstruct(context,1);
                    pdfView.jumpTo(i);
                    // The view is captured only after jumpTo, so the bitmap holds whatever the
                    // PDFView shows at that moment.
                    Bitmap bmp = BmpUtil.saveLayout(pdfView);
                    bmp = BmpUtil.changeToMonochromeBitmap(bmp);

                    Print_BMP1(bmp);
                    Command.sendSharePreferenceInstruct(context,2);

                }
            }
        });


    }
    PdfRenderer renderer = null;
    Bitmap bitmap = null;
    List<Bitmap> list = new ArrayList<>();
    Bitmap bitmap1 = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", resultCode + "");
        // Only result code 1000 with a non-null intent is handled; any other result leaves the
        // preview unchanged.
        if(resultCode==1000){
            if (data!=null){
                isCrop = data.getBooleanExtra("isCrop",false);
                // The crop flag is copied to the shared application object so other screens can
                // read it.
                myApplication.isCrop =  data.getBooleanExtra("isCrop",false);
                // An empty crop list skips the refresh, because get(current-1) would throw on it.
                if (isCrop && myApplication.cropUrls.size()>0){
                    String direction = sp.getString("Print_Direction", "0");
                    Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current-1));

                    // Directions "0" to "3" map to 0, 90, 180 and 270 degrees; any other stored
                    // value leaves the bitmap unrotated.
                    if (direction.equals("0")) {
                        bitmap = rotateBitmap(bitmap, 0);
                    } else if (direction.equals("1")) {
                        bitmap = rotateBitmap(bitmap, 90);
                    } else if (direction.equals("2")) {
                        bitmap = rotateBitmap(bitmap, 180);
                    } else if (direction.equals("3")) {
                        bitmap = rotateBitmap(bitmap, 270);
                    }
                    int w, h;
                    if (units.equals("mm")) {
                        // In mm mode the text must be a whole number: "40" works, but "40.5"
                        // throws NumberFormatException, which nothing here catches.
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        // Other units are scaled by 25 and truncated, so "2.1" becomes (int) 52.5
                        // = 52.
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
                    }

                    iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                }
            }
        }


    }
    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it.
     */
    private Bitmap getBitmap(String url) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void printUsbTspl(Bitmap bitmap,int number,int w,int h,UsbController1 mUsbController,UsbDevice dev,String type){
        // Scales to eight pixels per unit of size, so a 40 by 30 label becomes a 320 by 240 bitmap
        // before grayscale conversion.
        Bitmap newBitmap = imageScale(bitmap, w*8, h*8);
        BmpUtil.compressPic(bitmap);
        Bitmap bitmap1 = BmpUtil.toGrayscale(newBitmap);
        // The grayscale copy goes to PrintUsbTspl1 with the fixed "init" and "normal" arguments,
        // along with the given controller and device.
        PrinterUtil.getInstance(PreviewFileActivity5.this).PrintUsbTspl1(bitmap1,number,"init",w,h,"normal",mUsbController,dev,type);
    }
    public void Print_BMP1(Bitmap mBitmap) {
        if (mBitmap != null) {
            // The image is encoded as ESC data, then sent after an init command and a line feed,
            // followed by a printer reset; a null bitmap sends nothing.
            byte[] data = PrintPicture.POS_PrintBMP(mBitmap, "esc");
            SendDataByte(Command.ESC_Init);
            SendDataByte(Command.LF);
            SendDataByte(data);
            SendDataByte(PrinterCommand.POS_Set_PrtInit());
        }
    }
    /**
     * 发送打印命令
     *
     * @param data byte[]
     */
    public void SendDataByte(byte[] data) {
        // When no connected service is available, the bytes are dropped silently and the caller is
        // not told.
        BluetoothService mService = check();
        if (mService == null) {
            return;
        }
        mService.write(data);
    }

    // 通过USB发送打印数据
    public void SendDataByteUsb(byte[] data) {
        UsbController1 controller = PreviewFileActivity5.usbCtrl;
        if (controller == null) {
            return;
        }
        UsbDevice device = PreviewFileActivity5.dev;
        if (device == null) {
            return;
        }
        controller.sendByte(data, device);
    }

    public BluetoothService check(){
        BluetoothService mService = BlueToothServiceUtil.mService;
        if (mService==null)return null;
        // Returns the service only when its getState() equals 3; any other state yields null.
        if (mService.getState()!= 3)return null;

        return mService;
    }

    public void test(String s) {
        Log.e("test", s);

        // Keeps the name up to the first dot, so "label.v2.txt" gives FilePath_ZJ + "label.pdf"; a
        // name with no dot makes indexOf return -1 and substring throw. The argument s is only
        // logged.
        filePath = FileUtilcll.FilePath_ZJ + file.getName().substring(0, file.getName().indexOf(".")) + ".pdf";


    }

    public File savePDF() {
        try {
            File path = new File(FileUtilcll.FilePath_ZJ);
            if (!path.exists()) {
                path.mkdirs();
            }

            PdfDocument document = new PdfDocument();
            // The 612 by 792 point page is US Letter size at 72 points per inch.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(612, 792, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);


            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(16);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

            String demoText = FileUtilcll.readFileOnLine(context, demoPath);


            // Text is wrapped to the page width and drawn on this one page only, so lines below
            // 792 points are not shown.
            StaticLayout staticLayout = new StaticLayout(demoText, textPaint, page.getCanvas().getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            staticLayout.draw(page.getCanvas());

            document.finishPage(page);
            // The fixed file name means each call overwrites the previous pdf_android.pdf.
            File pdfFile = new File(path, "pdf_android.pdf");
            try {
                FileOutputStream fos = new FileOutputStream(pdfFile);
                // A write failure is only logged, and the File is still returned; null comes back
                // only when an earlier step throws.
                document.writeTo(fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            document.close();
            return pdfFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveImageToGallery1(Context mContext, Bitmap bitmap, String name, int position) {
        Log.e("saveImageToGallery1", name + "--" + position);
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // File names are one-based, so name "label" with position 0 becomes "label-1.png".
        String fileName = name + "-" + (position + 1) + ".png";
        File file = new File(appDir, fileName);
        Log.e("test_sign", "图片全路径localFile = " + appDir.getAbsolutePath() + fileName);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    // The bitmap is recycled once the stream was opened, so the caller must not
                    // draw it again after this call.
                    bitmap.recycle();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The PNG is also inserted into the system media store, and the broadcast then asks
            // the scanner to look at the dearxy folder.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(appDir.getPath())));
        sendBroadcast(intent);
    }

    /**
     * 利用{@link PdfRenderer.Page}实现PDF转图片
     * 该方法转出的图片不会产生白色背景的问题
     */
    private void pdfToBitmap1(final File file, int number) {
        Log.e("pdfToBitmap1", "pdfToBitmap1:" + number);

        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            // PdfRenderer page indexes start at 0, so number must be between 0 and the page count
            // minus 1.
            PdfRenderer.Page page = renderer.openPage(number);
            //按屏幕密度计算的页面尺寸
            int screenWidth = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
            int screenHeight = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
            bitmap1 = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            canvas.drawColor(Color.WHITE); //先填充一个白色图层，覆盖原来的透明图层，否则保存的图片白色部分还是显示透明的
            canvas.drawBitmap(bitmap1, 0, 0, null);
            Rect r = new Rect(0, 0, screenWidth, screenHeight);
            // Rendering happens after the white fill so that transparent areas of the page come
            // out white.
            page.render(bitmap1, r, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page must be closed before the renderer, because PdfRenderer allows only one
            // open page at a time.
            page.close();
            renderer.close();
            String direction = sp.getString("Print_Direction", "0");
            if (direction.equals("0")) {
                bitmap1 = rotateBitmap(bitmap1, 0);
            } else if (direction.equals("1")) {
                bitmap1 = rotateBitmap(bitmap1, 90);
            } else if (direction.equals("2")) {
                bitmap1 = rotateBitmap(bitmap1, 180);
            } else if (direction.equals("3")) {
                bitmap1 = rotateBitmap(bitmap1, 270);
            }
            // The bitmap1 field carries the rotated page into this Runnable; the ImageView is
            // updated on the UI thread because views may only be changed there.
            PreviewFileActivity5.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int w, h;
                    if (units.equals("mm")) {
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
                    }
                    // The size is read from the fields when this Runnable runs, not when the page
                    // was rendered.
                    iv_pdf.setImageBitmap(getPrintBitmap1(bitmap1,w,h));

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 生成灰色图片
     */
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        // 得到图片的长和宽
        int width = bmSrc.getWidth();
        int height = bmSrc.getHeight();
        // 创建目标灰度图像
        Bitmap bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas c = new Canvas(bmpGray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 makes the color matrix map every pixel to its gray luminance while
        // keeping alpha.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        // 将原始图像绘制到画布
        c.drawBitmap(bmSrc, 0, 0, paint);
        return bmpGray;
    }
    public Bitmap getLineGrey(Bitmap img) {
        // 得到图像的宽度和长度
        int width = img.getWidth();
        int height = img.getHeight();
        //创建线性拉升灰度图像
        Bitmap linegray = img.copy(Bitmap.Config.ARGB_8888, true);
        int argb = 0;
        int a = 0, r = 0, g = 0, b = 0;
        // Each channel becomes channel * 1.1 + 30, capped at 255: 100 becomes 140, and 220 becomes
        // 272, which is capped to 255.
        final double gray_range = 1.1;
        final int gray = 30;
        // 依次循环对图像的像素进行处理
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                //得到每点的像素值
                argb = img.getPixel(i, j);
                // Alpha stays in its high byte unshifted, so the OR below puts it back unchanged.
                a = argb & 0xff000000;
                r = (argb & 0x00ff0000) >> 16;
                g = (argb & 0x0000ff00) >> 8;
                b = (argb & 0x000000ff);
                //对图像进行线性拉升
                r = (int) ((r * gray_range)  + gray);
                g = (int) ((g * gray_range)  + gray);
                b = (int) ((b * gray_range) + gray);
                // 对图像像素越界进行处理
                if (r >= 255) {
                    r = 255;
                }
                if (g >= 255) {
                    g = 255;
                }
                if (b >= 255) {
                    b = 255;
                }
                // 新的ARGB
                int newColor = a | (r << 16) | (g << 8) | b;
                //设置新图像的RGB值
                linegray.setPixel(i, j, newColor);
            }
        }
        return linegray;
    }
   public Bitmap getGray2Binary(Bitmap bmpOriginal){
        // 得到图像的宽度和长度
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();
            //创建二值化图像
        Bitmap grey = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        int alpha = 0;
        int red = 0,green = 0,blue = 0;
        int gray = 0;
        final double gr1 = 0.3;
        final double gr2 = 0.59;
        final double gr3 = 0.11;
        final int limit = 95;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixelColor = grey.getPixel(i, j);
                //得到原图的各个像素
                alpha = ((pixelColor & 0xff000000));
                red = ((pixelColor & 0x00ff0000) >> 16);
                green = ((pixelColor & 0x0000ff00) >> 8);
                blue = (pixelColor & 0x000000ff);
                // Weighted luminance: RGB (100, 90, 80) gives 30 + 53.1 + 8.8 = 91.9, truncated to
                // 91, which is at or below 95 and so becomes black.
                gray = (int)((float) red * gr1 + (float) green * gr2 + (float) blue * gr3);
                if(gray <= limit){
                    gray = 0;      //0为黑色
                }else{
                    gray = 255;//白色
                }
                int newColor = (alpha) | (gray<<16) | (gray<<8) | (gray);
                grey.setPixel(i, j, newColor);
            }
        }
        return grey;
    }

    //读取pdf的页数，只有一页时隐藏页码范围，并逐页渲染
    private ArrayList<Bitmap> pdfToBitmap(File file) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            // A one-page file hides the page range controls, because there is nothing to choose.
            if (pageCount == 1){
                ll_range.setVisibility(View.GONE);
                et_start.setVisibility(View.GONE);
                et_end.setVisibility(View.GONE);
            }
            num = pageCount;

            Log.e("test_sign", "图片de 张数： " + pageCount);
            // The end of the range defaults to the last page, for example "5" for a five-page
            // file.
            et_end.setText(pageCount+"");
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                //按屏幕密度计算的页面尺寸
                int screenWidth = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int screenHeight = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE); //先填充一个白色图层，覆盖原来的透明图层，否则保存的图片白色部分还是显示透明的
                canvas.drawBitmap(bitmap, 0, 0, null);
                Rect r = new Rect(0, 0, screenWidth, screenHeight);
                // Each page is rendered into its own white-filled bitmap and then closed before
                // the next page is opened.
                page.render(bitmap, r, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            }
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    public void  showProgress() {
        Log.e("showProgress","pre");
        // The dialog is created on first use, so showProgress and dismissProgress can be called in
        // either order.
        if (dialog==null) {
            dialog = new ProgressDialog(this);
        }
        dialog.showMessage("");
    }
    public void  dismissProgress() {
        if (dialog==null) {
            dialog = new ProgressDialog(this);
        }
        dialog.dismiss();
    }

    //获取手机储存路径并创建文件夹，文件夹为dearxy
    private void saveImageToGallery(Context mContext, ArrayList<Bitmap> bmps, String name) {
        // All files are written synchronously between showProgress and dismissProgress, so the
        // calling thread is busy until the whole list is saved.
        showProgress();
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy");
        for (int i = 0; i < bmps.size(); i++) {
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            Bitmap bmp = bmps.get(i);
            // JPEG names are one-based as well, for example "label-1.jpg", "label-2.jpg" and so
            // on.
            String fileName = name + "-" + (i + 1) + ".jpg";
            File file = new File(appDir, fileName);

            Log.e("test_sign", "图片全路径localFile = " + appDir.getAbsolutePath() + fileName);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // JPEG has no alpha channel, so transparent areas are not kept; quality 100 gives
                // the least compression.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        // Each bitmap is recycled after it is written, so the list must not be
                        // drawn from after this call.
                        bmps.get(i).recycle();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        dismissProgress();
        // A single scan request for the whole folder is sent after the loop, not one per file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(appDir.getPath())));
        sendBroadcast(intent);
    }

    @Override
    public void oneClick() {

    }
}
