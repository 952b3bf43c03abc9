package com.galnotra.label;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.LabelCommand;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil1;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.DragScaleView;
import com.galnotra.label.wifi.WifiCommunication1;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditLabelActivity extends BaseActivity implements View.OnClickListener {

    public List<ShowTemplateEntity> bitmapList = new ArrayList<>();

    public void dismissProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.dismiss();
    }

    public void showProgress() {
        Log.e("showProgress", "main");
        if(dialog==null){
            dialog=new ProgressDialog(this);
        }
        dialog.showMessage("");
    }
    public ProgressDialog dialog;

    public static UsbController1 usbCtrl;
    public static UsbDevice dev;

    private SharedPreferences sp;

    public static WifiCommunication1 wfComm;

    public static Bitmap loadBitmapFromView1(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.parseColor("#efefef"));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    public static void printText1(UsbController1 usbCtrl, UsbDevice dev2, String msg) {

        try {
            usbCtrl.sendByte(msg.getBytes(), dev2);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void printUsbTspl(int num, Bitmap bmp, int width, int height, String strinit) {
        int yy = 8 * width;
        int xx = 8 * height;
        // 缩放原图大小比例至打印纸张比例适应
        Bitmap scaled = ThumbnailUtils.extractThumbnail(bmp, yy, xx);

        BmpUtil.compressPic(bmp);
        Bitmap srcBitmap = BmpUtil.toGrayscale(scaled);

        if (srcBitmap != null) {

            LabelCommand tsc = new LabelCommand();

            tsc.addSize(width, height); // 设置标签尺寸，按照实际尺寸设置
            String printdirection = sp.getString("print_direction", "normal");

            if (printdirection.equals("normal")) {
                tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            } else {
                tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
            }
            String shuiyin = sp.getString("print_shuiyin", "0");

            tsc.addDensity(com.galnotra.label.uitls.LabelCommand.DENSITY.DNESITY15); // 设置打印浓度
            tsc.addSpeed(LabelCommand.SPEED.SPEED4); // 设置打印速度
            tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tsc.addCls();// 清除打印缓冲区

            // 绘制图片
            tsc.addBitmap(0, 0, com.galnotra.label.uitls.LabelCommand.BITMAP_MODE.OVERWRITE, yy, srcBitmap, shuiyin);
            byte[] datanew = LabelUtils.ByteTo_byte(tsc.getCommand());

            byte[] dataGbk = datanew;

            usbCtrl.sendByte(PrinterUtil1.RESET, dev);

            // send in chunks of 15 KB
            Object[] arrays = splitAry(dataGbk, 1024 * 15);

            for (Object b : arrays) {
                usbCtrl.sendByte((byte[]) b, dev);
            }

            printText1(usbCtrl, dev, "\n");

            if (strinit.equals("init")) {
                printText1(usbCtrl, dev, "PRINT 1," + num + "\n");
            } else {
                printText1(usbCtrl, dev, "PRINT 1,1" + "\n");
            }
        }
    }

    public void printUsbEsc(int width,Bitmap bmp){
        int size = 384;

        if (width == 80){
            size = 576;
        }else if (width == 104){
            size = 832;
        }
        final byte[] data1 = PrinterCommand.POS_Set_PrtInit();
        final byte[] data2 = PrinterCommand.POS_Set_LineSpace(0);
        final Object[] data3 = splitAry(PrintPicture.POS_PrintBMP(bmp, size, 0), 1024 * 15);

        new Thread(new Runnable() {
            @Override
            public void run() {
                usbCtrl.sendByte(data1, dev);
                usbCtrl.sendByte(data2, dev);
                for (int z = 0; z < num; z++) {
                    for (Object b : data3) {
                        usbCtrl.sendByte((byte[]) b, dev);
                    }
                    usbCtrl.sendByte(new byte[]{}, dev);
                }
            }
        }).start();
    }
    public static boolean isTimer(){
        Log.e("isTimer","isTimer");
        List<String> list=new ArrayList<>();
        if(HomeFragment1.labelLL!=null&&HomeFragment1.labelLL.getChildCount()>0){
            for(int x=0;x<HomeFragment1.labelLL.getChildCount();x++){
                list.add(((DragScaleView)HomeFragment1.labelLL.getChildAt(x)).getText_type());
            }
        }
        for(int x=0;x<list.size();x++){
            Log.e("list",list.get(x));
        }
        return list.contains("timer");
    }
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
    private void printUsbEsc( final int num, int width) {
        List<DragScaleView> dragScaleViewList=new ArrayList<>();
        for(int i=0;i<HomeFragment1.labelLL.getChildCount();i++){
            dragScaleViewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
        }
        for (int i = 0; i < dragScaleViewList.size(); i++) {
            HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
            HomeFragment1.isMoreCheck=false;
            HomeFragment1.viewList.get(i).setIslock(false);
            Log.e("save",HomeFragment1.viewList.get(i).getWidth()+"");
        }
        final byte[] data1 = PrinterCommand.POS_Set_PrtInit();
        Bitmap bp= BmpUtil.saveLayout(HomeFragment1.labelLL);
        int size=384;
        if(width ==80){
            size=576;
        }

        if (bp != null) {

            final byte[] data2 = PrinterCommand.POS_Set_LineSpace(0);

            if (bp != null) {

                usbCtrl.sendByte(data1, dev);
                usbCtrl.sendByte(data2, dev);

                final Object[] ab = splitAry(PrintPicture.POS_PrintBMP(bp, size, 0), 1024 * 15);

                    for (int z = 0; z < num; z++) {
                        for (int j = 0; j < ab.length; j++) {
                            byte[] by = (byte[]) ab[j];
                            usbCtrl.sendByte(by, dev);
                        }
                        usbCtrl.sendByte(new byte[]{}, dev);

                    }

            }

        }

    }
    public static Object[] splitAry(byte[] arraysId, int subAryLength) {

        int aryLength = arraysId.length;
        int num = aryLength % subAryLength == 0 ? aryLength / subAryLength
                : aryLength / subAryLength + 1;

        List<List<Byte>> newAryList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            int start = i * subAryLength;
            List<Byte> list = new ArrayList<>();
            int size = 0;
            while (size < subAryLength && start < arraysId.length) {
                list.add(arraysId[start]);
                size++;
                start++;
            }
            newAryList.add(list);
        }

        Object[] ret = new Object[newAryList.size()];
        for (int i = 0; i < newAryList.size(); i++) {
            List<Byte> childList = newAryList.get(i);
            byte[] temp = new byte[childList.size()];
            for (int j = 0; j < childList.size(); j++) {
                temp[j] = childList.get(j);
            }
            ret[i] = temp;
        }
        return ret;
    }
    private void PrintUsbByLabel() {
        List<DragScaleView> dragScaleViewList=new ArrayList<>();
        for(int i=0;i<HomeFragment1.labelLL.getChildCount();i++){
            dragScaleViewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
        }
        for (int i = 0; i < dragScaleViewList.size(); i++) {
            HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
            HomeFragment1.isMoreCheck=false;
            HomeFragment1.viewList.get(i).setIslock(false);
            Log.e("save",HomeFragment1.viewList.get(i).getWidth()+"");
        }
        final byte[] data1 = PrinterCommand.POS_Set_PrtInit();
        int size=384;

        Bitmap bp= BmpUtil.saveLayout(HomeFragment1.labelLL);

        if (bp != null) {

            final byte[] data2 = PrintPicture.POS_PrintBMP(bp, size, 0);

            if (bp != null) {

                usbCtrl.sendByte(data1, dev);
                usbCtrl.sendByte(data2, dev);

                usbCtrl.sendByte(new byte[]{}, dev);

            }

        }

    }
    private class MyAdapter extends BaseAdapter {
        public MyAdapter(List<ShowTemplateEntity> bitmapList) {

        }

        @Override
        public int getCount() {

            return bitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(EditLabelActivity.this, R.layout.item_gv, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShowTemplateEntity m_sql_biz=bitmapList.get(position);
            if(m_sql_biz!=null){
                holder.iv.setImageBitmap(m_sql_biz.getBitmap());
                holder.tv_name.setText(m_sql_biz.getName().replace("-save.png",""));
                String templatePath= m_sql_biz.getName().replace("-save.png","-Template.txt");
                String m_sql_templete= FileUtilcll.readFileData(EditLabelActivity.this,templatePath);
                String[] strings=m_sql_templete.split("@");
                String[] strings_one=strings[1].split(",");
                holder.tv_size.setText(strings_one[7]);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            TextView tv_size;
        }
    }

    int num=1;
    TextView tv_name;

    class revMsgThread extends Thread{
        @Override
        public void run(){
            try{
                Message msg = new Message();
                while(true){
                    int i = wfComm.revByte();
                    if(i != -1){
                        Message msg2 = mHandler.obtainMessage(6);
                        msg2.obj = i;
                        mHandler.sendMessage(msg2);
                    }
                    Thread.sleep(20);
                }
            }catch(InterruptedException e){
                e.printStackTrace();
                Log.d("","");
            }
        }
    }
}
