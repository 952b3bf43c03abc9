/*
 * Previews a PDF received through a new intent. onNewIntent resolves the intent's URI to a file
 * and opens it once with PdfRenderer to count pages, which sets up the page-range and page-counter
 * views. It then closes that renderer and reopens the file to draw page 0 into a 1080-pixel-wide
 * bitmap. getPrintBitmap1 shapes that bitmap using the width and height from the edit fields, and
 * iv_pdf shows the result. splitAry is an independent helper that chunks byte arrays.
 */
package com.galnotra.label;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnotra.label.view.MyClickListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {

    private ImageView iv_pdf;
    private EditText et_w, et_h, et_start, et_end;
    private TextView tv_current_page, tv_total;
    private LinearLayout ll_page, ll_range;
    private MyApplication myApplication;
    /**
     * Replaced from myApplication on every new intent.
     */
    private String printSpeed = "1";

    /**
     * With "mm", et_w and et_h are parsed as whole numbers; any other value parses decimals and
     * multiplies them by 25.
     */
    private String units = "mm";

    /**
     * Page count of the last opened PDF, taken from the local count in onNewIntent.
     */
    int num = 0;
    int pageCount;
    File file;

    int current = 1;

    private boolean isCrop = false;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent5", "onNewIntent5");
        // Resets crop mode for the new file and mirrors it into the shared application object.
        isCrop = false;
        myApplication.isCrop = isCrop;

        Uri uri = intent.getData();
        String encodedPath = uri.getEncodedPath();
        String decode = Uri.decode(encodedPath);

        String absolutePath = getFilePathFromContentUri(PreviewFileActivity5.this, uri);
        file = new File(absolutePath);

        printSpeed = myApplication.printSpeed;


        Log.e("onNewIntent5", decode + "--" + uri.getPath() + "--" + absolutePath);

        // Set up a PdfRenderer object to access the pages in the PDF file
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            // This local hides the pageCount field, so the field is not updated; the count is
            // stored in num below.
            int pageCount = renderer.getPageCount();

            // One page hides the range inputs; several pages show them, with the end field set to
            // the last page. A count of zero changes no views.
            if (pageCount == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.GONE);
                        et_start.setVisibility(View.GONE);
                        et_end.setVisibility(View.GONE);

                        current = 1;

                        tv_current_page.setText("1/1");
                    }
                });
            } else if (pageCount > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.VISIBLE);
                        ll_page.setVisibility(View.GONE);
                        tv_total.setText(pageCount + "");
                        et_end.setText(pageCount + "");
                        current = 1;
                        tv_current_page.setText("1/" + pageCount);
                    }
                });
            }

            Log.e("onCreate", pageCount + "");
            num = pageCount;


        } catch (IOException e) {
            e.printStackTrace();

            Log.e("onCreate", e.getMessage());
        }
        // The counting renderer is closed before a second renderer opens the same file for
        // drawing.
        if (renderer != null) {
            renderer.close();
        }

        try {
            PdfRenderer renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

            PdfRenderer.Page page = renderer1.openPage(0);
            int dpi_x = 1080;

            // densityDpi / 72 is integer division, so 480 dpi gives 6, and a 595-point-wide page
            // then gives 3570.
            int dpi = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();

            // height scaled so that the first page fits a width of dpi_x pixels
            int dpi_y = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight() * dpi_x / dpi;
            // Continuing the example, an 842-point-high page gives 6 * 842 * 1080 / 3570 = 1528
            // pixels high.
            bitmap = Bitmap.createBitmap(dpi_x, dpi_y, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // close the page
            page.close();

            renderer1.close();

            int w;
            int h;
            if (units.equals("mm")) {
                // Empty or decimal text throws here; the catch below swallows it and the preview
                // stays as it was.
                w = Integer.valueOf(et_w.getText().toString());
                h = Integer.valueOf(et_h.getText().toString());
            } else {
                w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
            }
            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap, w, h));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PdfRenderer renderer = null;
    Bitmap bitmap = null;


    /**
     * Splits ary into consecutive subSize-byte chunks, each stored as a byte[], with a shorter
     * last chunk. For example, 10 bytes with subSize 4 give chunks of 4, 4 and 2. A subSize of 0
     * throws ArithmeticException.
     */
    public static Object[] splitAry(byte[] ary, int subSize) {

        /**
         * 把字符数组ary按照subSize的大小等分
         * @param ary 需分割的字符数组
         * @param subSize 分割的块大小
         */

        //计算出共有多少块
        int count = 0;
        if (ary.length % subSize == 0) {
            count = ary.length / subSize;
        } else {
            count = ary.length / subSize + 1;
        }

        List<List<Byte>> subsAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            // The index check ends the final chunk at the end of the array.
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subsAryList.add(list);
        }
        Object[] subAry = new Object[subsAryList.size()];
        for (int i = 0; i < subsAryList.size(); i++) {
            List<Byte> subList = subsAryList.get(i);
            byte[] item = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                item[j] = subList.get(j).byteValue();
            }
            subAry[i] = item;
        }
        return subAry;
    }


    @Override
    public void doubleClick() {
        // Callback from MyClickListener; it only logs.
        Log.e("doubleClick", "doubleClick");
    }

}
