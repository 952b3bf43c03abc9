package com.galnotra.label;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.gprinter.command.EscCommand;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.MyClickListener;
import com.galnotra.label.wifi.WifiService;
import io.reactivex.disposables.CompositeDisposable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.vudroid.pdfdroid.codec.PdfContext;

public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {

    private MyApplication myApplication;
    private SharedPreferences sp;
    byte[] data1;

    private CompositeDisposable mDisposable;
    private String printSpeed = "1";
    private String units = "mm";
    private String connect_type;
    private LinearLayout ll_print_fast_putong;
    private LinearLayout ll_print_mode;
    private LinearLayout ll_tspl_cpcl;
    private LinearLayout ll_esc;
    private PowerManager.WakeLock mWakeLock;
    private TextView tv_w_inch;
    private TextView tv_h_inch;
    private EditText et_w;
    private EditText et_h;
    private EditText et_start;
    private EditText et_end;
    private RadioButton rb_58;
    private RadioButton rb_80;
    int num = 0;
    int esc_w = 58;
    int esc_h = 100;
    File file;
    int start = 1;
    int end = 1;
    private PdfContext codecContext;
    PdfRenderer renderer = null;
    Bitmap bitmap = null;
    List<Bitmap> list = new ArrayList<>();
    private EditText et_ticket_h;
    public static UsbController1 usbCtrl;
    public static UsbDevice dev;
    Bitmap bitmap1 = null;

    private RadioButton rb_fast;
    private RadioButton rb_normal;
    private RadioButton rb_mo_ren;
    private RadioButton rb_shuiyin;
    private RadioButton rb_0;
    private RadioButton rb_90;
    private RadioButton rb_180;
    private RadioButton rb_270;
    private RadioButton rb_gap;
    private RadioButton rb_lianxu;
    private RadioButton rb_heibiao;


    private void initData() {

        String printmode = sp.getString("printmode", "0");
        connect_type = sp.getString("connect_type", "bluetooth");
        if (units.equals("mm")) {
            int pdf_w = sp.getInt("pdf_w", 100);
            int pdf_h = sp.getInt("pdf_h", 150);
            et_w.setText(pdf_w + "");
            et_h.setText(pdf_h + "");
            tv_w_inch.setVisibility(View.VISIBLE);
            tv_h_inch.setVisibility(View.VISIBLE);
            tv_w_inch.setText(DensityUtil.mmToInch1(pdf_w) + "(inch)");
            tv_h_inch.setText(DensityUtil.mmToInch1(pdf_h) + "(inch)");
        } else {
            float pdf_w = sp.getFloat("pdf_w1", 4);
            float pdf_h = sp.getFloat("pdf_h1", 6);
            tv_w_inch.setVisibility(View.GONE);
            tv_h_inch.setVisibility(View.GONE);
            et_w.setText(pdf_w + "");
            et_h.setText(pdf_h + "");
        }
        if (printmode.equals("0")) {
            rb_mo_ren.setChecked(true);
        } else {
            rb_shuiyin.setChecked(true);
        }

        printSpeed = sp.getString("speed", "0");
        if (printSpeed.equals("1")) {
            rb_fast.setChecked(true);
        } else {
            rb_normal.setChecked(true);
        }

        String pager_type = sp.getString("pager_type", "0");
        if (pager_type.equals("0")) {
            rb_gap.setChecked(true);
        } else if (pager_type.equals("1")) {
            rb_lianxu.setChecked(true);
        } else if (pager_type.equals("2")) {
            rb_heibiao.setChecked(true);
        }

        String Print_Direction = sp.getString("Print_Direction", "0");
        if (Print_Direction.equals("0")) {
            rb_0.setChecked(true);
        } else if (Print_Direction.equals("1")) {
            rb_90.setChecked(true);
        } else if (Print_Direction.equals("2")) {
            rb_180.setChecked(true);
        } else if (Print_Direction.equals("3")) {
            rb_270.setChecked(true);
        }
        String print_command = sp.getString("print_command", "");
        if (print_command.equals("") || print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.GONE);
            ll_esc.setVisibility(View.VISIBLE);
        }

        codecContext = new PdfContext();

        usbCtrl = new UsbController1(PreviewFileActivity5.this, mHandler);
        mDisposable = new CompositeDisposable();

        // USB 打印机的 vendor id / product id
        u_infor = new int[8][2];
        u_infor[0][0] = 0x1CBE;
        u_infor[0][1] = 0x3;
        u_infor[1][0] = 0x1CB0;
        u_infor[1][1] = 0x3;
        u_infor[2][0] = 0x483;
        u_infor[2][1] = 0x5740;
        u_infor[3][0] = 0x493;
        u_infor[3][1] = 0x8760;
        u_infor[4][0] = 0x416;
        u_infor[4][1] = 0x5011;
        u_infor[5][0] = 0x416;
        u_infor[5][1] = 0xAABB;
        u_infor[6][0] = 0x1659;
        u_infor[6][1] = 0x8965;
        u_infor[7][0] = 0x483;
        u_infor[7][1] = 0x5741;
        if (sp.getString("connect_type", "bluetooth").equals("wifi")) {
            rb_fast.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            releaseWakeLock();
        }
        myApplication.isPdfPrint = true;
        sp.edit().putString("isPdf", "yes").commit();
        Log.e("onResume", getSSID() + "--" + MyApplication.isWifiConnected);
        sp.getString("connect_type", "bluetooth");

        String print_command = sp.getString("print_command", "");
        if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
            ll_print_fast_putong.setVisibility(View.VISIBLE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
            ll_print_mode.setVisibility(View.GONE);
            ll_print_fast_putong.setVisibility(View.GONE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.GONE);
            ll_esc.setVisibility(View.VISIBLE);
            ll_print_mode.setVisibility(View.GONE);
            ll_print_fast_putong.setVisibility(View.GONE);
            int ticket_w = sp.getInt("ticket_w", 58);
            if (ticket_w == 58) {
                rb_58.setChecked(true);
            } else if (ticket_w == 80) {
                rb_80.setChecked(true);
            }
        }
        super.onResume();
    }

    //后台继续运行
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            acquireWakeLock();
        }

    }

    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public boolean isWifiConnected() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        final WifiInfo mWiFiInfo = mWifiManager.getConnectionInfo();

        int mWifiIp = 0;

        if (mWiFiInfo == null) {

            mWifiIp = 0;
        } else {
            mWifiIp = mWiFiInfo.getIpAddress();
        }

        return mWifiManager.isWifiEnabled() && mWifiIp != 0;
    }


    public String getSSID() {
        // 1. 获取wifi管理器
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            // 2. 获取连接信息
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // 3.判断wifi信息不为空
            if (null != connectionInfo) {
                String ssid = connectionInfo.getSSID();
                // 4. 判断名称是否被双引号包裹
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    // 4.1 返回处理后的wifi名称
                    return ssid.substring(1, ssid.length() - 1);

                }

            }
        }

        return "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        myApplication.isPdfPrint = false;
        sp.edit().putString("isPdf", "").commit();
        if (usbCtrl != null) {
            usbCtrl.close();
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    void sendReceipt(final int num, final Bitmap bitmap, final int device_w) {
        Log.e("sendReceipt", num + "--" + device_w);
        EscCommand esc = new EscCommand();
        if (device_w == 58) {
            esc.addRastBitImage(bitmap, 384, 0);
        } else {
            esc.addRastBitImage(bitmap, 576, 0);
        }
        Vector<Byte> datas = esc.getCommand();
        byte[] startBytes = PrinterCommand.POS_Set_PrtInit();//复位打印机，热敏打印
        byte[] result = LabelUtils.ByteTo_byte(datas);
        for (int i = 0; i < num; i++) {
            SendDataByte(startBytes);
            Object[] list = splitAry(result, 20 * 1024);
            for (Object itemsub : list) {
                //调用发送数据函数直接发送
                SendDataByte((byte[]) itemsub);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            SendDataByte(new byte[]{});

            SendDataByte(new byte[]{});

        }
    }

    void sendReceiptWifi(final int num, final Bitmap bitmap, final int device_w, WifiService wifiService) {
        Log.e("sendReceipt", num + "--" + device_w);
        EscCommand esc = new EscCommand();
        if (device_w == 58) {
            esc.addRastBitImage(bitmap, 384, 0);
        } else {
            esc.addRastBitImage(bitmap, 576, 0);
        }
        Vector<Byte> datas = esc.getCommand();
        byte[] startBytes = PrinterCommand.POS_Set_PrtInit();//复位打印机，热敏打印
        byte[] result = LabelUtils.ByteTo_byte(datas);
        for (int i = 0; i < num; i++) {
            wifiService.sendData(startBytes);
            Object[] list = splitAry(result, 20 * 1024);
            for (Object itemsub : list) {
                //调用发送数据函数直接发送
                wifiService.sendData((byte[]) itemsub);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wifiService.sendData(new byte[]{0x0A});

        }
    }


    private int[][] u_infor;

    private void printUsbEsc(final int num) {
        PrinterCommand.POS_Set_PrtInit();
        if (rb_58.isChecked()) {
            esc_w = 58;
        } else {
            esc_w = 80;
        }
        esc_h = Integer.parseInt(et_ticket_h.getText().toString());
        if (this.num > 0) {
            if (this.num == 1) {
                PdfRenderer pdfRenderer1 = null;
                try {
                    pdfRenderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PdfRenderer.Page page = pdfRenderer1.openPage(0);
                int w = page.getWidth();
                int h = page.getHeight();
                w = w * (getResources().getDisplayMetrics().densityDpi / 72);
                h = h * (getResources().getDisplayMetrics().densityDpi / 72);
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bmp, 0, 0, null);
                Rect rect = new Rect(0, 0, w, h);
                page.render(bmp, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pdfRenderer1.close();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        printEscPdf(bmp,num,esc_w);
                    }
                }).start();

            } else if (this.num > 1) {
                start = Integer.parseInt(et_start.getText().toString());
                end = Integer.parseInt(et_end.getText().toString());
                if (start > this.num || end > this.num || start < 1 || end < 1) {
                    Toast.makeText(this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (start > end) {
                    Toast.makeText(this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();

                    return;
                }
                if (start == end && start >= 1 && end >= 1) {
                    PdfRenderer pdfRenderer1 = null;
                    try {
                        pdfRenderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    PdfRenderer.Page page = pdfRenderer1.openPage(start - 1);

                    int w = page.getWidth();
                    int h = page.getHeight();
                    w = w * (getResources().getDisplayMetrics().densityDpi / 72);
                    h = h * (getResources().getDisplayMetrics().densityDpi / 72);
                    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, 0, 0, null);
                    Rect rect = new Rect(0, 0, w, h);
                    page.render(bmp, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();


                    pdfRenderer1.close();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            printEscPdf(bmp,num,esc_w);
                        }
                    }).start();

                } else {
                    try {
                        renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = start - 1; i <= end - 1; i++) {
                                PdfRenderer.Page page = renderer.openPage(i);
                                int w = page.getWidth();
                                int h = page.getHeight();
                                w = w * (getResources().getDisplayMetrics().densityDpi / 72);
                                h = h * (getResources().getDisplayMetrics().densityDpi / 72);
                                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bmp, 0, 0, null);
                                Rect rect = new Rect(0, 0, w, h);
                                page.render(bmp, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                printEscPdf(bmp,num,esc_w);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                page.close();

                            }
                            renderer.close();

                        }
                    }).start();

                }

            }
        }
        PrinterCommand.POS_Set_LineSpace(0);
    }

    private void printEscPdf(Bitmap ESC_img, int num, int device_w) {
        final byte[] data_temp = PrinterCommand.POS_Set_LineSpace(0);
        byte[] data;
        data = PrinterCommand.POS_Set_PrtInit();
        int device_widthPix = 384;
        if (device_w == 58) {
            device_widthPix = 384;
        } else if (device_w == 80) {
            device_widthPix = 576;
        }
        if (ESC_img != null) {
            int b_h = ESC_img.getHeight();
            int b_w = ESC_img.getWidth();
            int p_HIGH = (device_widthPix + 7) / 8 * 10;
            int P_WIDTH = (b_h * p_HIGH / b_w + 7) / 8 * 10;//缩放后的图片高度
            Bitmap PDF_bmp = imageScale(ESC_img, device_widthPix, P_WIDTH);
            Log.e("Print_esc",ESC_img.getWidth()+"--"+ESC_img.getHeight());
            Bitmap Grean_bmp = BmpUtil.toGrayscale(PDF_bmp);
            EscCommand esc = new EscCommand();
            esc.addRastBitImage(Grean_bmp, device_widthPix, 0);//打印图片
            Vector<Byte> datas = esc.getCommand();
            byte[] result = LabelUtils.ByteTo_byte(datas);

            for (int i = 0; i < num; i++) {
                usbCtrl.sendByte(data, dev);
                usbCtrl.sendByte(data_temp, dev);
                Object[] list1 = splitAry(result, 15360);
                for (Object itemsub : list1) {
                    //调用发送数据函数直接发送
                    usbCtrl.sendByte((byte[]) itemsub, dev);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                usbCtrl.sendByte(new byte[]{}, dev);

            }

        }
    }

    public void Print_esc1(final Bitmap ESC_img, final int num, int device_w) {
        Log.e("Print_esc","Print_esc");
        if (ESC_img != null) {
            final byte[] data1;
            int b_h = ESC_img.getHeight();
            int b_w = ESC_img.getWidth();
            int device_widthPix = 384;
            if (device_w == 58) {
                device_widthPix = 384;
            } else if (device_w == 80) {
                device_widthPix = 576;
            }
            int P_WIDTH = (b_h * device_widthPix / b_w + 7) / 8 * 8;//缩放后的图片高度
            ThumbnailUtils.extractThumbnail(ESC_img, device_widthPix, P_WIDTH);
            data1 = PrintPicture.POS_PrintBMP(BmpUtil.convertGreyImgByFloyd(BmpUtil.toGrayscale(ESC_img)), "");


            SendDataByte(PrinterCommand.POS_Set_PrtInit());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < num; i++) {
                        SendDataByte(data1);
                        SendDataByte(new byte[]{});
                    }
                }
            }).start();
        }
    }


}
