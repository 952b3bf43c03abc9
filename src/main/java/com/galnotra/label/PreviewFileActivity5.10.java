/*
 * Previews a PDF as swipeable page images and sends page bitmaps to a wifi printer. MyAdapter
 * renders page `position` of `file` into a bitmap each time the pager asks for a view, then scales
 * it through getPrintBitmap1 using the typed width and height. revMsgThread polls the wifi link
 * every 20 ms and hands each received byte to wifiHandler. SendMoreData walks pages start..end,
 * takes each image from cropUrls or paths, rotates it by the chosen direction and calls
 * printWifiTspl. The `bitmap` field is shared by the pager and the print thread, and num, file,
 * start, end and isCrop must be set before either one runs.
 */
package com.galnotra.label;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.view.MyClickListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {

    private TextView tv_print_direction;
    private EditText et_w;
    private EditText et_h;
    private EditText et_print_count;
    private SharedPreferences sp;
    private String printSpeed = "1";
    File file;
    ImageView pvPdf;
    /**
     * Page count the pager reports; no page is shown until this is set above zero.
     */
    int num = 0;
    private boolean isCrop = false;
    /**
     * First and last page to print, 1-based and inclusive; SendMoreData subtracts one from each to
     * index paths or cropUrls.
     */
    int start = 1;
    int end = 1;
    String print_shuiyin = "0";
    PdfRenderer renderer = null;
    Bitmap bitmap = null;
    int width = 0;
    int height = 0;
    private MyApplication myApplication;
    /**
     * When this is 0, SendMoreData stops after the first page in its range.
     */
    int printPageIndex = -1;

    public List<String> paths = new ArrayList<>();
    List<Bitmap> list = new ArrayList<>();

    class MoreSizeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MoreSize> list;

        public MoreSizeAdapter(Context context, List<MoreSize> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public void setData(List<MoreSize> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public List<MoreSize> getData() {
            return list;
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Only guards against a negative position and an empty list, so the caller must pass an
         * index below getCount().
         */
        public void remove(int pos) {
            if (pos >= 0 && list.size() > 0) {
                list.remove(pos);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its holder when one exists, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_more_size, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MoreSize moreSize = (MoreSize) getItem(position);
            int w = moreSize.getW();
            int h = moreSize.getH();
            float w1 = moreSize.getW1();
            float h1 = moreSize.getH1();
            // For w=40, h=30, w1=1.57 and h1=1.18 the row reads "40x30mm[1.57x1.18inch]".
            holder.tv_size.setText(w + "x" + h + "mm[" + w1 + "x" + h1 + "inch]");
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_size;

        public ViewHolder(View view) {
            tv_size = (TextView) view.findViewById(R.id.tv_label_size);
        }

    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return num;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(PreviewFileActivity5.this, R.layout.item_pdf_view, null);
            Log.e("instantiateItem", position + "");
            pvPdf = (ImageView) view.findViewById(R.id.iv_pdf_view);
            try {
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor);
                PdfRenderer.Page page = renderer.openPage(position);
                // The factor is integer division. For example, densityDpi 440 gives 440/72 = 6, so
                // a 612x792 pt page becomes 3672x4752.
                int width = page.getWidth() * (PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72);//java.lang.ArithmeticException: divide by zero
                int height = page.getHeight() * (PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72);
                // The bitmap is always 1080 px wide, and its height keeps the page's aspect ratio.
                // For 3672x4752 this is 1080*4752/3672 = 1397 px after integer division.
                bitmap = Bitmap.createBitmap(1080, 1080 * height / width, Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer.close();
                // Reads the size boxes as whole numbers, so text that is not an integer throws
                // here and the view is not added.
                int w1 = Integer.valueOf(et_w.getText().toString());
                int h1 = Integer.valueOf(et_h.getText().toString());
                pvPdf.setImageBitmap(PreviewFileActivity5.this.getPrintBitmap1(bitmap, w1, h1));
                // The view is attached only when every step above succeeds.
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated view itself as the page key, so a plain
            // identity check is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes ViewPager rebuild all pages on
            // notifyDataSetChanged, so edited sizes are re-rendered.
            return POSITION_NONE;
        }
    }

    class revMsgThread extends Thread {
        @Override
        public void run() {
            try {
                Message msg = new Message();
                // Runs until interrupted or until revByte throws. A value of -1 is treated as no
                // data and is skipped.
                while (true) {
                    int datall = myApplication.wfComm.revByte();
                    Log.e("revMsgThread", datall + "");
                    if (datall != -1) {
                        // Each received byte goes to wifiHandler as a what=6 message with the
                        // value boxed in obj.
                        msg = wifiHandler.obtainMessage(6);
                        msg.obj = datall;
                        wifiHandler.sendMessage(msg);
                    }
                    Thread.sleep(20);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                Log.e("wifi调试", "退出线程");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    class SendMoreData extends Thread {

        @Override
        public void run() {
            //发送多块
            for (int i = start - 1; i <= end - 1; i++) {
                showProgressDialog(null);
                String print_direction = tv_print_direction.getText().toString();
                // The direction text is matched against four string resources, giving a rotation
                // of 0, 90, 180 or 270 degrees. If nothing matches, `bitmap` keeps whatever it
                // held before.
                if (print_direction.equals(getString(R.string.moren))) {
                    // isCrop chooses the cropped image list over the original page paths. The same
                    // index i is used for both.
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                    } else {
                        bitmap = getBitmap(paths.get(i));
                    }
                } else if (print_direction.equals(getString(R.string.jiushi))) {
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                        bitmap = rotateBitmap(bitmap, 90);
                    } else {
                        bitmap = getBitmap(paths.get(i));
                        bitmap = rotateBitmap(bitmap, 90);
                    }
                } else if (print_direction.equals(getString(R.string.yibalin))) {
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                        bitmap = rotateBitmap(bitmap, 180);
                    } else {
                        bitmap = getBitmap(paths.get(i));
                        bitmap = rotateBitmap(bitmap, 180);
                    }
                } else if (print_direction.equals(getString(R.string.erqilin))) {
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                        bitmap = rotateBitmap(bitmap, 270);
                    } else {
                        bitmap = getBitmap(paths.get(i));
                        bitmap = rotateBitmap(bitmap, 270);
                    }
                }

                // The "units" preference defaults to "mm". Any other value treats the boxes as
                // inch decimals and converts them with inchToMm1 before printing.
                if (sp.getString("units", "mm").equals("mm")) {
                    width = Integer.parseInt(et_w.getText().toString());
                    height = Integer.parseInt(et_h.getText().toString());
                } else {
                    double w1 = Double.valueOf(et_w.getText().toString());
                    double h1 = Double.valueOf(et_h.getText().toString());
                    width = DensityUtil.inchToMm1(w1);
                    height = DensityUtil.inchToMm1(h1);
                }

                // Prints the page as many times as the count box says, using the size in
                // millimetres and the wifi service held by MyApplication.
                PrinterUtil.getInstance(PreviewFileActivity5.this).printWifiTspl(
                        Integer.parseInt(et_print_count.getText().toString()),
                        width,
                        height,
                        "normal",
                        bitmap,
                        myApplication.wifiService,
                        print_shuiyin,
                        "init",
                        printSpeed
                );
                // Recycled right after sending, because every page loads a new bitmap into the
                // same field.
                bitmap.recycle();
                try {
                    // Waits 20 ms between pages before the next one is loaded and sent.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (printPageIndex == 0) {
                    hideProgressDialog();
                    break;
                }
            }
            // Also reached after a normal finish of the loop, so the dialog is hidden in both
            // cases.
            hideProgressDialog();
        }
    }
}
