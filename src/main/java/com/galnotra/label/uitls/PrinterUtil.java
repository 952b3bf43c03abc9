/*
 * Builds printer jobs from Android bitmaps and writes the bytes to a printer. Most label methods
 * turn the bitmap into raster bytes, using PrintPicture.POS_PrintBMP or, for the TSPL forms that
 * read settings, LabelCommand. They then send the language header, the raster cut by splitAry into
 * chunks of 15, 18 or 20 KB, and finally a newline and the PRINT line. That order matters because
 * the BITMAP or EG header announces the data that comes right after it. Bluetooth methods go
 * through printText and SendDataByte to the shared BlueToothServiceUtil.mService, while Wi-Fi and
 * USB methods write straight to the transport object passed in. Static helpers cover scaling, JPEG
 * compression, hex dumps and a channel-based file copy.
 */
package com.galnotra.label.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.usb.UsbDevice;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.galnotra.label.R;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.commad.Command;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.uitls1.Cmd1;
import com.galnotra.label.uitls1.ZplFactory1;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.wifi.WifiService;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.zj.wfsdk.WifiCommunication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns bitmaps into printer command streams (ESC/POS, TSPL, CPCL and ZPL) and sends them over
 * Bluetooth, Wi-Fi or USB. Bluetooth writes go through check(), so when no printer is connected
 * every send shows a toast and transmits nothing.
 */
public class PrinterUtil {
    /**
     * Used for toasts, the "setting" SharedPreferences and string resources; the singleton keeps
     * whichever context it was first built with.
     */
    private Context context;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile PrinterUtil printerUtil;

    private PrinterUtil() {
    }

    /**
     * Double-checked locking: only the first call builds the instance, and the context passed on
     * later calls is ignored.
     */
    public static PrinterUtil getInstance(Context context) {
        if (printerUtil == null) {
            synchronized (PrinterUtil.class) {
                if (printerUtil == null) {
                    printerUtil = new PrinterUtil(context);
                }
            }
        }
        return printerUtil;
    }

    /**
     * Public as well, so callers can also build instances outside the singleton; each keeps its
     * own context.
     */
    public PrinterUtil(Context context) {
        this.context = context;
    }

    /**
     * check() runs before the null test, so a disconnected printer raises the toast even when data
     * is null; in both cases nothing is written.
     */
    public void SendDataByte(byte[] data) {
        BluetoothService mService = check();
        if (data == null || mService == null) {
            return;
        }
        mService.write(data);
    }

    /**
     * Reads the shared service from BlueToothServiceUtil on every call, so a connection made after
     * this object was built is picked up without extra work.
     */
    public BluetoothService check() {
        BluetoothService mService = BlueToothServiceUtil.mService;
        // 3 = connected
        if (mService != null && mService.getState() == 3) {
            return mService;
        } else {
            ConventionalToolsUtils.ToastMessage(context, "请先连接蓝牙打印机");
            return null;
        }
    }

    /**
     * ESC/POS receipt at 384 dots: init, line feed, raster, print-and-feed 30, then init again.
     * Each SendDataByte call checks the connection on its own, so a disconnected printer shows the
     * toast five times.
     */
    public void Print_BMP(Bitmap mBitmap) {
        if (mBitmap == null) return;
        byte[] bt = PrintPicture.POS_PrintBMP(mBitmap, 384, 0);
        SendDataByte(Command.ESC_Init);
        SendDataByte(Command.LF);
        SendDataByte(bt);
        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
        SendDataByte(PrinterCommand.POS_Set_PrtInit());
    }

    /**
     * PNG is lossless, so the quality value 60 has no effect on the output.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
        return baos.toByteArray();
    }

    /**
     * An empty array returns null; BitmapFactory also returns null when the bytes cannot be
     * decoded.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept; a 200x100 source asked for
     * 100x100 gets scale_w 0.5 and scale_h 1.0, and filtering is on.
     */
    public static Bitmap imageScale(Bitmap src, int dst_w, int dst_h) {
        int src_w = src.getWidth();
        int src_h = src.getHeight();
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        Bitmap dstbmp = Bitmap.createBitmap(src, 0, 0, src_w, src_h, matrix, true);
        return dstbmp;
    }

    /**
     * With handType "init" it prints mibCount copies; otherwise it prints exactly one. printSpeed
     * "1" is fast.
     */
    public void printTspl2(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height, String print_direction, String shuiyin, String printSpeed) {

        Log.e("printTspl2", mBitmap.getWidth() + "--" + mBitmap.getHeight() + "--" + lab_height + "--" + print_direction);

        if (mBitmap != null) {
            // Holds every command from SIZE through the bitmap data, built by tsplLabel from the
            // stored settings.
            byte[] utf8Bytes = tsplLabel(mBitmap, lab_width, lab_height, print_direction, shuiyin, printSpeed);

            // Chunks of 18432 bytes; a 40000-byte job goes out as 18432, 18432 and 3136.
            Object[] end = splitAry(utf8Bytes, 18 * 1024);

            for (Object s : end) {
                SendDataByte((byte[]) s);
            }
            // The newline ends the BITMAP data before PRINT; "PRINT 1,n" prints one set with n
            // copies.
            printText("\n");
            if (handType.equals("init")) {
                printText("PRINT 1," + mibCount + "\n");
            } else {
                printText("PRINT 1,1" + "\n");
            }
        }

    }

    /**
     * Same job as printTspl2 at the normal speed.
     */
    public void printTspl4(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height, String print_direction, String shuiyin) {
        printTspl2(mBitmap, mibCount, handType, lab_width, lab_height, print_direction, shuiyin, "0");
    }

    /**
     * The TSPL job up to the bitmap data (SIZE, DIRECTION, DENSITY, SPEED, GAP, CLS, BITMAP).
     * Density comes from settings unless isPdf is anything other than "no", in which case density
     * 15 is used.
     */
    private byte[] tsplLabel(Bitmap mBitmap, int lab_width, int lab_height, String print_direction, String shuiyin, String printSpeed) {
        // Read on every job, so changes to density or paper type apply to the next print; the
        // defaults are density 8 and the gap-paper resource text.
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int print_density = sp.getInt("print_density", 8);
        String pager_type = sp.getString("pager_type", context.getResources().getString(R.string.jianx_paper));
        String isPdf = sp.getString("isPdf", "no");

        // Collects commands in order; getCommand returns them and LabelUtils.ByteTo_byte turns
        // them into the byte array that is sent.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(lab_width, lab_height); // 设置标签尺寸，按照实际尺寸设置
        // "normal" maps to BACKWARD and any other value to FORWARD, with no mirroring in either
        // case.
        if (print_direction.equals("normal")) {
            tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);

        } else {
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        }
        if (isPdf.equals("no")) {
            tsc.addDensity1(print_density);// 设置打印浓度
        } else {
            tsc.addDensity(LabelCommand.DENSITY.DNESITY15);// 设置打印浓度
        }
        // 设置打印速度
        tsc.addSpeed(printSpeed.equals("1") ? LabelCommand.SPEED.SPEED6 : LabelCommand.SPEED.SPEED4);


        // The paper type is stored as a code ("0" gap, "1" continuous, "2" black mark) or as
        // localized resource text. Black mark paper adds no GAP command.
        if (pager_type.equals("0") || pager_type.equals(context.getResources().getString(R.string.jianx_paper))) {
            tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0

        } else if (pager_type.equals("1") || pager_type.equals(context.getResources().getString(R.string.lianx_paper))) {
            tsc.addGap(0);
        }


        tsc.addCls();// 清除打印缓冲区
        // The width argument is lab_width * 8, so a label width of 50 gives 400; the bitmap is
        // drawn at the origin in overwrite mode with the watermark flag passed through.
        tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, lab_width * 8, mBitmap, shuiyin);
        return LabelUtils.ByteTo_byte(tsc.getCommand());
    }

    public void printTspl1(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height, String print_direction) {

        Log.e("printTspl1", mBitmap.getWidth() + "--" + mBitmap.getHeight() + "--" + lab_height);
    }

    /**
     * Writes TSPL as plain text with a fixed 2 mm gap and DIRECTION 1, so the label size is the
     * only caller setting besides the copies.
     */
    public void printTspl(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height) {
        if (mBitmap != null) {
            Log.e("printTspl", mBitmap.getHeight() + "--" + mBitmap.getWidth() + "--" + lab_width + "--" + lab_height);
            byte[] bt1 = PrintPicture.POS_PrintBMP(mBitmap, "tspl");
            printText("SIZE " + lab_width + " mm," + lab_height + " mm\n");
            printText("GAP 2 mm,0 mm\n");
            printText("DIRECTION 1\n");
            printText("CLS\n");
            // The BITMAP width is in bytes, width / 8, so a 384-pixel-wide bitmap declares 48;
            // mode 0 and the trailing comma let the raw raster follow directly.
            printText("BITMAP " + 0 + "," + 0 + "," + mBitmap.getWidth() / 8 + "," + mBitmap.getHeight() + ",0,");
            // Chunks of 15360 bytes, each written through SendDataByte with its own connection
            // check.
            Object[] o = splitAry(bt1, 1024 * 15);
            for (Object s : o) {
                SendDataByte((byte[]) s);
            }
            printText("\n");
            if (handType.equals("init")) {
                printText("PRINT 1," + mibCount + "\n");
            } else {
                printText("PRINT 1,1" + "\n");
            }
        }
    }

    /**
     * Fixed 72 x 40 mm job with no gap and one copy, with the image placed at 10,10.
     */
    public void printTsplPff(Bitmap mBitmap, int mibCount) {
        if (mBitmap != null) {
            Matrix matrix = new Matrix();
            // Shrinks to 55% width and 25% height before the thumbnail step.
            matrix.setScale(0.55f, 0.25f);
            Bitmap bt = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            // extractThumbnail scales to fill 650x300 and crops the centre, so the result is
            // exactly 650x300 whatever the source shape.
            Bitmap bt100 = ThumbnailUtils.extractThumbnail(bt, 650, 300);
            Log.e("printTspl", bt100.getHeight() + "");
            byte[] bt1 = PrintPicture.POS_PrintBMP(bt100, "tspl");
            printText("SIZE " + 72 + " mm," + 40 + " mm\n");
            printText("GAP 0 mm,0 mm\n");
            printText("CLS\n");
            printText("BITMAP " + 10 + "," + 10 + "," + bt100.getWidth() / 8 + "," + bt100.getHeight() + ",0,");
            Object[] o = splitAry(bt1, 1024 * 15);
            for (Object s : o) {
                SendDataByte((byte[]) s);
            }
            printText("\n");
            printText("PRINT 1,1" + "\n");
        }
    }


    /**
     * CPCL header "! 0 200 200 h q": offset 0, 200 dpi on both axes, label height in dots equal to
     * the bitmap height, and q copies.
     */
    public void printCpcl(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height, String shuiyin) {
        Log.e("printCpcl", "printCpcl" + mBitmap.getHeight() + "--" + mBitmap.getWidth());
        if (mBitmap != null) {
            byte[] bt1 = PrintPicture.POS_PrintBMP(mBitmap, "cpcl");
            // Here "timer" forces one copy and every other handType uses mibCount, unlike the TSPL
            // methods, where only "init" uses mibCount.
            if (handType.equals("timer")) {
                printText("! 0 " + 200 + " " + 200 + " " + mBitmap.getHeight() + " " + 1 + "\n");
            } else {
                printText("! 0 " + 200 + " " + 200 + " " + mBitmap.getHeight() + " " + mibCount + "\n");
            }
            // EG takes the width in bytes, the height in dots and an x,y of 0,0, followed by the
            // image as hex text.
            String str = "EG " + mBitmap.getWidth() / 8 + " " + mBitmap.getHeight() + " " + 0 + " " + 0 + " ";
            Log.e("printCpcl", "printCpcl--" + str);
            printText(str);
            Object[] o = splitAry(bt1, 15 * 1024);
            for (Object s : o) {
                // Each 15 KB binary chunk becomes 30 KB of hex text; GBK leaves these ASCII digits
                // unchanged.
                printText(bytes2HexString((byte[]) s));
            }
            printText("\n");
            printText("PRINT" + "\r\n");
            Log.e("printCpcl", "printCpcl--" + bytes2HexString(bt1));
        }
    }

    /**
     * Uppercase with no separators: {0x0A, (byte) 0xFF} gives "0AFF". The & 0xFF stops sign
     * extension, so -1 becomes "ff" and not "ffffffff".
     */
    public static String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder();
        for (byte aB : b) {
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret.append(hex);
        }
        return ret.toString().toUpperCase();
    }

    /**
     * Copies the file by mapping the source in 2 MB read-only windows and writing each one to the
     * output channel, with the remainder last.
     */
    public void advancedCopy(File sourceFile, File destinationFile) throws IOException {
        long fileSize = sourceFile.length();
        //每次传输的大小为2M
        int bufferSize = 2 * 1024 * 1024;
        //分批次的大小
        int countSize = (int) (fileSize / bufferSize);
        //剩余部分的大小
        int remainSize = (int) (fileSize - countSize * bufferSize);
        //获取文件的输入流
        FileInputStream fileInputStream = new FileInputStream(sourceFile);
        FileOutputStream fileOutputStream = null;
        try {
            //获取该文件输入流的输出道（通道是用于传输大数据量的一条输送管道）
            FileChannel fileChannel = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(destinationFile);
            FileChannel outChannel = fileOutputStream.getChannel();
            //对于大于缓冲大小的数据就需要分批映射
            int i;
            // For a 5 MB file, countSize is 2 and remainSize is 1 MB, so windows start at 0 and 2
            // MB, and the last write maps 1 MB at 4 MB.
            for (i = 0; i < countSize; i++) {
                outChannel.write(fileChannel.map(FileChannel.MapMode.READ_ONLY, i * bufferSize, bufferSize));
                System.out.println("正在进行" + i + "/" + countSize);
            }
            // Runs even when countSize is 0; an empty file maps a zero-length region at 0.
            outChannel.write(fileChannel.map(FileChannel.MapMode.READ_ONLY, i * bufferSize, remainSize));
            System.out.println("传输完成");
        } finally {
            // The input is always closed; the output is closed only if it was opened, since its
            // constructor may throw.
            fileInputStream.close();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Shrinks the pixel size against a 512 target by sampled decoding, then passes the result to
     * compressImage for size-driven JPEG compression.
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Encodings over 16 KB are redone at quality 80, and that JPEG is the source for both
        // decodes below.
        if (baos.toByteArray().length / 1024 > 16) {//判断如果图片大于16KB,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);//这里压缩到80%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
        // outHeight.
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = 512;//预想设置的屏幕尺寸，分辨率
        int ww = 512;
        int be = 1;//be=1表示不缩放
        // A 2000x1000 image gives be = (int) 3.9 = 3, which the decoder rounds down to the power
        // of two 2. A square image matches neither branch and keeps be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / (float) ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / (float) hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    /**
     * 质量压缩方法
     */
    public static Bitmap compressImage(Bitmap image) {
        int quality = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩

            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


    /**
     * Fixed 100 x 180 mm label with a 3 mm gap and the image at 10,10. It always prints mibCount
     * copies, and the commands are encoded with the platform default charset instead of GBK.
     */
    public void printWifiTspl(int mibCount, Bitmap mBitmap, WifiCommunication mWifiCommunication) {
        if (mBitmap != null) {
            byte[] bt1 = PrintPicture.POS_PrintBMP(mBitmap, "tspl");
            // RESET goes first so the printer starts from a known state before SIZE.
            mWifiCommunication.sndByte(PrinterUtil1.RESET);
            mWifiCommunication.sndByte(("SIZE " + 100 + " mm," + 180 + " mm\n").getBytes());
            mWifiCommunication.sndByte(("GAP " + 3 + " mm,0 mm\n").getBytes());
            mWifiCommunication.sndByte(("CLS\n").getBytes());
            mWifiCommunication.sndByte(("BITMAP " + 10 + "," + 10 + "," + mBitmap.getWidth() / 8 + "," + mBitmap.getHeight() + ",0,").getBytes());
            Object[] o = splitAry(bt1, 1024 * 15);
            for (Object s : o) {
                mWifiCommunication.sndByte((byte[]) s);
            }

            mWifiCommunication.sndByte(("\r\n").getBytes());
            mWifiCommunication.sndByte(("PRINT " + 1 + "," + mibCount + "\n").getBytes());

        }
    }

    /**
     * CPCL over Wi-Fi with the same header and EG layout as printCpcl, but always mibCount copies
     * and no handType check.
     */
    public void printWifiCpcl(int mibCount, Bitmap mBitmap, WifiCommunication mWifiCommunication) {
        if (mBitmap != null) {
            byte[] bt1 = PrintPicture.POS_PrintBMP(mBitmap, "cpcl");
            mWifiCommunication.sndByte(PrinterUtil1.RESET);
            mWifiCommunication.sndByte(("! 0 " + 200 + " " + 200 + " " + mBitmap.getHeight() + " " + mibCount + "\n").getBytes());

            String str = "EG " + mBitmap.getWidth() / 8 + " " + mBitmap.getHeight() + " " + 0 + " " + 0 + " ";
            Log.e("printCpcl", "printCpcl--" + str);

            mWifiCommunication.sndByte((str).getBytes());

            Object[] o = splitAry(bt1, 15 * 1024);
            for (Object s : o) {
                mWifiCommunication.sndByte(bytes2HexString((byte[]) s).getBytes());
            }

            mWifiCommunication.sndByte(("\n").getBytes());
            mWifiCommunication.sndByte(("PRINT\n").getBytes());
        }
    }

    /**
     * printTspl2's label (size, direction, settings, watermark and speed as given) over the WiFi
     * service, after RESET as the WiFi form above.
     */
    public void printWifiTspl(int mibCount, int lab_width, int lab_height, String print_direction, Bitmap mBitmap, WifiService wifiService, String shuiyin, String handType, String printSpeed) {
        if (mBitmap != null) {
            byte[] utf8Bytes = tsplLabel(mBitmap, lab_width, lab_height, print_direction, shuiyin, printSpeed);
            // Unlike the Bluetooth form, RESET is sent first and the label goes in 15 KB chunks
            // instead of 18 KB.
            wifiService.sendData(PrinterUtil1.RESET);
            for (Object s : splitAry(utf8Bytes, 15 * 1024)) {
                wifiService.sendData((byte[]) s);
            }
            wifiService.sendData("\n".getBytes());
            if (handType.equals("init")) {
                wifiService.sendData(("PRINT 1," + mibCount + "\n").getBytes());
            } else {
                wifiService.sendData(("PRINT 1,1" + "\n").getBytes());
            }
        }
    }

    /**
     * ESC receipt over the WiFi service, per copy: init, the raster at 384 dots (58 mm paper) or
     * 576 dots (other widths) in 20 KB chunks 20 ms apart, then a line feed.
     */
    public void sendReceiptWifi(int mibCount, Bitmap mBitmap, int paperWidth, WifiService wifiService) {
        // Rasterized once outside the loop, and the same bytes are resent for every copy; an 80
        // paper width gives 576 dots.
        byte[] data = PrintPicture.POS_PrintBMP(mBitmap, paperWidth == 58 ? 384 : 576, 0);
        for (int i = 0; i < mibCount; i++) {
            wifiService.sendData(PrinterCommand.POS_Set_PrtInit());
            for (Object s : splitAry(data, 20 * 1024)) {
                wifiService.sendData((byte[]) s);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interruption is only printed, and sending goes on with the next chunk.
                    e.printStackTrace();
                }
            }
            wifiService.sendData(Command.LF);
        }
    }

    /**
     * ZPL over Bluetooth: the bitmap as one ^GFA graphic field on a lab_width x lab_height mm
     * label; handType "init" prints mibCount copies, otherwise one.
     */
    public void printZpl(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height, String shuiyin, String printSpeed) {
        if (mBitmap != null) {
            Cmd1 cmd = new ZplFactory1().create();
            // The whole ZPL job is one SendDataByte call with no chunking; BitmapSetting uses its
            // defaults and the context is passed to the command builder.
            SendDataByte(cmd.getBitmapCmd(new BitmapSetting(), mBitmap, lab_width, lab_height, handType.equals("init") ? mibCount : 1, context));
        }
    }

    /**
     * USB TSPL with a fixed 76 x 40 mm label, a 3 mm gap, the image at 10,10 and mibCount copies,
     * ended by CRLF before PRINT.
     */
    public void PrintUsbTspl(int mibCount, Bitmap mBitmap, UsbController1 usbController, UsbDevice currentUsbDevice) {
        if (mBitmap != null) {
            compressScale(mBitmap);
            byte[] bt1 = PrintPicture.POS_PrintBMP(mBitmap, "tspl");
            usbController.sendByte(PrinterUtil1.RESET, currentUsbDevice);
            printText1(usbController, currentUsbDevice, "SIZE " + 76 + " mm," + 40 + " mm\n");
            printText1(usbController, currentUsbDevice, "GAP " + 3 + " mm,0 mm\n");
            printText1(usbController, currentUsbDevice, "CLS\n");
            // Header text goes through printText1 as GBK, while the raster chunks below go out as
            // raw bytes.
            printText1(usbController, currentUsbDevice, "BITMAP " + 10 + "," + 10 + "," + mBitmap.getWidth() / 8 + "," + mBitmap.getHeight() + ",0,");
            Object[] o = splitAry(bt1, 1024 * 15);
            for (Object s : o) {
                usbController.sendByte((byte[]) s, currentUsbDevice);
            }

            printText1(usbController, currentUsbDevice, "\r\n");
            printText1(usbController, currentUsbDevice, "PRINT 1," + mibCount + "\n");


        }
    }

    /**
     * Density 15 and a 2 mm gap are fixed here; the watermark flag comes from the caller. RESET is
     * sent before the 15 KB chunks.
     */
    public void PrintUsbTspl1(Bitmap mBitmap, int mibCount, String handType, int lab_width, int lab_height, String print_direction, UsbController1 usbController, UsbDevice currentUsbDevice, String shuiyin) {

        Log.e("printTspl1", mBitmap.getWidth() + "--" + mBitmap.getHeight() + "--" + lab_height);
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (mBitmap != null) {
            LabelCommand tsc = new LabelCommand();
            tsc.addSize(lab_width, lab_height); // 设置标签尺寸，按照实际尺寸设置
            // Same direction mapping as tsplLabel: "normal" means BACKWARD.
            if (print_direction.equals("normal")) {
                tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);

            } else {
                tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            }
            tsc.addDensity(LabelCommand.DENSITY.DNESITY15);// 设置打印浓度
            // 设置打印速度
            tsc.addSpeed(LabelCommand.SPEED.SPEED4);

            tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tsc.addCls();// 清除打印缓冲区
            tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, lab_width * 8, mBitmap, shuiyin);
            byte[] utf8Bytes = LabelUtils.ByteTo_byte(tsc.getCommand());
            // RESET comes before the label so leftover state on the printer does not mix with this
            // job.
            usbController.sendByte(PrinterUtil1.RESET, currentUsbDevice);
            Object[] end = splitAry(utf8Bytes, 15 * 1024);
            for (Object s : end) {
                usbController.sendByte((byte[]) s, currentUsbDevice);
            }
            printText1(usbController, currentUsbDevice, "\n");

            if (handType.equals("init")) {
                printText1(usbController, currentUsbDevice, "PRINT 1," + mibCount + "\n");
            } else {
                printText1(usbController, currentUsbDevice, "PRINT 1,1" + "\n");
            }

        }

    }

    /**
     * Unlike the other CPCL forms, the whole hex image is built into one string and sent in a
     * single write without chunking.
     */
    public void PrintUsbCpcl(int mibCount, Bitmap mBitmap, UsbController1 usbController, UsbDevice currentUsbDevice) {
        if (mBitmap != null) {
            byte[] bt1 = PrintPicture.POS_PrintBMP(mBitmap, "cpcl");
            // EG places the image at 45,45 instead of the origin.
            String str = "EG " + mBitmap.getWidth() / 8 + " " + mBitmap.getHeight() + " " + 45 + " " + 45 + " " + bytes2HexString(bt1);
            // Label height is a fixed 400 dots whatever the bitmap height, at 200 dpi horizontal
            // and 400 dpi vertical, with mibCount copies.
            printText1(usbController, currentUsbDevice, "! 0 " + 200 + " " + 400 + " " + 400 + " " + mibCount + "\n");
            printText1(usbController, currentUsbDevice, str);
            printText1(usbController, currentUsbDevice, "\n");
            printText1(usbController, currentUsbDevice, "PRINT\n");
        }

    }


    /**
     * 将指定byte数组以每len个分割成一个数组
     * 其中最后一个数组长度小于等于len
     *
     * @param originalByte 原始byte数组
     * @param len          分割后每个子串的最大长度
     * @return Object[] 分割后的byte[]的数组
     */
    public static Object[] splitAry(byte[] originalByte, int len) {
        // Number of chunks is the length divided by len, rounded up. Length 10 with len 4 gives 3
        // chunks of 4, 4 and 2, and an empty array gives 0 chunks, so callers' loops send nothing.
        double saveTimes = 0;
        saveTimes = Math.ceil(originalByte.length % len == 0 ?
                originalByte.length / len : originalByte.length / len + 1);
        List byteList = new ArrayList();
        for (int i = 0; i < saveTimes; i++) {
            List<Byte> childList = new ArrayList<>();
            // 为保持代码的简洁性，牺牲了一些性能
            for (int j = i * len; j < originalByte.length && j < ((i + 1) * len); j++) {
                childList.add(originalByte[j]);
            }
            byteList.add(childList);
        }

        Object[] newByte = new Object[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            List childList = (List) byteList.get(i);
            byte[] chiledByte = new byte[childList.size()];
            for (int j = 0; j < chiledByte.length; j++) {
                chiledByte[j] = (Byte) childList.get(j);
            }
            newByte[i] = chiledByte;
        }
        return newByte;
    }


    /**
     * byte数组转换成16进制字符串，以空格分隔
     */
    public static String byte2hex(byte[] src) {
        // Lowercase pairs with single spaces between them and none at the end: {0x1B, 0x40} gives
        // "1b 40".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < src.length; i++) {
            String tmp = Integer.toHexString(src[i] & 0xFF);
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
            if (i < src.length - 1) {
                sb.append(" ");
            }

        }
        return sb.toString();
    }

    /**
     * Encodes in GBK so Chinese text prints correctly while ASCII commands stay unchanged. If
     * encoding fails, the trace is printed and nothing is sent.
     */
    public void printText(String text) {
        try {
            SendDataByte(text.getBytes("gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * USB counterpart of printText, writing to the given device with no connection check.
     */
    public void printText1(UsbController1 usbController, UsbDevice currentUsbDevice, String text) {
        try {
            usbController.sendByte(text.getBytes("gbk"), currentUsbDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as Print_BMP but rasterized with POS_PrintBMP1 and with no 30-unit paper feed before
     * the final init.
     */
    public void Print_BMP2(Bitmap mBitmap) {
        if (mBitmap == null) {
            return;
        }
        byte[] bt = PrintPicture.POS_PrintBMP1(mBitmap, 384, 0);
        SendDataByte(Command.ESC_Init);
        SendDataByte(Command.LF);
        SendDataByte(bt);
        SendDataByte(PrinterCommand.POS_Set_PrtInit());
    }
}
