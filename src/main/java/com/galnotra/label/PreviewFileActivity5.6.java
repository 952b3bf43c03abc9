/*
 * Previews one or more PDF files as label images and lets the user set label width and height,
 * rotation, label type, print mode and speed before printing. onCreate registers a broadcast
 * receiver, wires every control, and reads the source from the launching Intent: a viewed URI, a
 * JSON list of PdfItem entries for the "more" action, or a File extra. It then counts pages with
 * PdfRenderer and hands extraction to loadPdfToLocl on a worker thread. The size watchers and
 * direction handlers share current, isCrop, paths and myApplication.cropUrls, and redraw iv_pdf
 * through getBitmap, rotateBitmap and getPrintBitmap1. Choices persist to the "setting"
 * SharedPreferences.
 */
package com.galnotra.label;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.entity.PdfItem;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.view.MyClickListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click handler for every control given setOnClickListener(this), and as the
 * MyClickCallBack passed to the MyClickListener that wraps touches on the ViewPager.
 */
public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener , MyClickListener.MyClickCallBack {
    /**
     * Single preview surface; every width, height and direction change replaces its bitmap with a
     * freshly rotated and fitted page image.
     */
    private ImageView iv_pdf ;

    private EditText et_ticket_h;
    private TextView tv_current_page;

    /**
     * In "mm" mode et_w and et_h hold whole numbers and are parsed with Integer; in any other unit
     * they hold decimals with at most one fractional digit and are parsed as floats.
     */
    private EditText et_start ,et_end,et_w,et_h,et_count;
    private Button bt_back,bt_setting,bt_print;
    private ViewPager vp;
    private MyAdapter adapter;
    private Button bt_pre,bt_next,bt_add,bt_reduce;

    private LinearLayout ll_image,ll_range,ll_page,ll_tspl_cpcl,ll_esc,ll_print_direction;
    private RelativeLayout rl_more_setting,rl_pre_next;

    private RadioButton rb_0,rb_90,rb_180,rb_270;
    private RadioGroup rg_print_direction,rg_lable_type, rg_ticket_w,rg_printSpeed,rg_shuiyin;
    private RadioButton rb_gap,rb_heibiao,rb_lianxu,rb_58,rb_80;

    private RadioButton rb_normal,rb_fast,rb_mo_ren,rb_shuiyin;
    private TextView tv_print_direction;
    private TextView tv_more_size;

    /**
     * "0" means a single file held in this.file; onCreate switches it to "1" for the "more"
     * action, where the pages come from every entry in urls.
     */
    private String pdf_type="0";
    /**
     * Filled from the "myListJson" extra only when the action is "more"; otherwise it stays empty.
     */
    private List<PdfItem> urls=new ArrayList<>();

    private SharedPreferences sp;
    /**
     * Read once in onCreate, so changing the unit elsewhere takes effect only when this screen is
     * created again; it picks which pair of text watchers is installed and how the direction
     * handler and back button parse the size fields.
     */
    private String units = "mm";//单位

    private TextView tv_total,tv_total1,tv_w_inch,tv_h_inch,tv_w_units,tv_h_units;
    private Button bt_print_file;
    private MyApplication myApplication;
    private TextView tv_crop;
    private LinearLayout ll_print_mode,ll_print_fast_putong;

    private Button bt_ticket_h_add, bt_ticket_h_reduce;
    private Button bt_w_add,bt_w_reduce,bt_h_add,bt_h_reduce;

    /**
     * Starts at 0; in "more" mode it is the sum of the page counts of all listed files, so page
     * numbering runs across files.
     */
    int pageCount;
    /**
     * num mirrors pageCount for the page indicator; current is 1-based, so the page image lookups
     * use index current - 1.
     */
    int num=0;int current=1;
    /**
     * When true, the preview reads page images from myApplication.cropUrls instead of paths.
     */
    private boolean isCrop=false;
    int start =1;
    /**
     * Opened in onCreate only to count pages and closed before onCreate returns.
     */
    PdfRenderer renderer = null;
    Bitmap bitmap = null;
    File file;
    private ScrollView scrollView;
    /**
     * Page image paths indexed by current - 1; until it holds that entry, the non-crop preview
     * redraws throw IndexOutOfBoundsException, which their try blocks catch, and the preview stays
     * as it was.
     */
    public List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below; each lookup would otherwise
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        initContext(PreviewFileActivity5.this);

        // One receiver serves Bluetooth device discovery plus the app's own connection, data and
        // Wi-Fi status actions, so any new action it should react to has to be added to this
        // filter as well.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction("tspl_pdf_end");
        filter.addAction("pre_end");
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("recevie_data");

        filter.addAction("wifi_connected");
        filter.addAction("wifi_disconnected");
        filter.addAction("wifi_send_data_failed");


        // The three-argument overload exists from API 26; RECEIVER_NOT_EXPORTED stops broadcasts
        // from other apps from reaching mReceiver, while older versions fall back to the unflagged
        // two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, filter);
        }
        myApplication = MyApplication.getIntence();
        // Clears crop state left in the shared application object by an earlier preview, so this
        // screen always starts from uncropped pages.
        myApplication.mCropViewRect = null;
        myApplication.isCrop = false;
        sp = getSharedPreferences("setting", MODE_PRIVATE);
        // The unit must be known before the size fields are set up, because the branch below
        // installs different input types and watchers for "mm" and for everything else.
        units = sp.getString("units", "mm");//单位
        ll_image = findViewById(R.id.ll_image);
        // Tapping the image area dismisses the keyboard and drops focus from both size fields, so
        // a tap outside them ends editing.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_w.clearFocus();
                et_h.clearFocus();
            }
        });

        // Gives the page navigation bar the same keyboard-dismissing tap as the image area.
        rl_pre_next = findViewById(R.id.rl_pre_next);
        rl_pre_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_w.clearFocus();
                et_h.clearFocus();
            }
        });

        scrollView = findViewById(R.id.scrollView);
        // On each ACTION_DOWN the focused view's screen rectangle is compared with the raw touch
        // point; a touch outside it hides the keyboard and clears focus. Returning false leaves
        // the event to the ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    View v0 = PreviewFileActivity5.this.getCurrentFocus();
                    if (v0 != null) {
                        int[] location = new int[2];
                        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
                        v0.getLocationOnScreen(location);
                        // Both the rectangle and getRawX/getRawY are in screen coordinates, which
                        // keeps the hit test correct however far the content has been scrolled.
                        Rect rect = new Rect(location[0], location[1], location[0] + v0.getWidth(),
                                location[1] + v0.getHeight());
                        if (!rect.contains((int)event.getRawX(),(int)event.getRawY())) {
                            //隐藏输入法
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The ScrollView's window token works because it shares a window with
                            // the focused field.
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            v0.clearFocus();//失去焦点
                        }
                    }
                }
                return false;
            }
        });

        bt_back = findViewById(R.id.bt_back);
        bt_setting = findViewById(R.id.bt_setting);
        bt_print = findViewById(R.id.bt_print);
        bt_print_file = findViewById(R.id.bt_print_file);

        tv_crop = findViewById(R.id.tv_crop);
        tv_crop.setOnClickListener(this);

        ll_range = findViewById(R.id.ll_range);
        ll_page = findViewById(R.id.ll_page);

        et_start = findViewById(R.id.et_start);
        et_end = findViewById(R.id.et_end);


        tv_total = findViewById(R.id.tv_total);
        tv_total1 = findViewById(R.id.tv_total1);

        et_w = findViewById(R.id.et_w);
        et_h = findViewById(R.id.et_h);


        tv_w_inch = findViewById(R.id.tv_w_inch);
        tv_h_inch = findViewById(R.id.tv_h_inch);

        tv_w_units = findViewById(R.id.tv_w_units);
        tv_h_units = findViewById(R.id.tv_h_units);

        // The mm branch allows only digits; its watchers fall back to 15 whenever a field is empty
        // or exactly "0".
        if(units.equals("mm")){
            et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_h.setInputType(InputType.TYPE_CLASS_NUMBER);

            tv_w_units.setText("mm");
            tv_h_units.setText("mm");

            // Each edit to the width re-renders the preview at once, and reads the current height
            // from et_h so that the page is always fitted to the pair of values on screen.
            et_w.addTextChangedListener(new TextWatcher() {
                int w;
                int h;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    String s1;
                    // Example: an empty field gives the hint 15 and width 15, "0" also gives 15,
                    // and "40" gives 40. Other zero forms such as "00" pass through unchanged.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        et_w.setHint("15");
                        s1 = "15";
                    }else{
                        if(!et_w.getText().toString().equals("0")){
                            s1 = et_w.getText().toString();
                        }else{
                            s1 = "15";
                        }
                    }

                    // The height takes the same fallback so that a blank height never blocks
                    // redrawing after a width change.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        h = Integer.parseInt("15");
                    } else {
                        if(et_h.getText().toString().equals("0")){
                            h = Integer.parseInt("15");
                        }else {
                            h = Integer.parseInt(et_h.getText().toString().trim());
                        }
                    }

                    w = Integer.valueOf(s1);
                    // The inch label is rebuilt from the width in mm and suffixed "(inch)".
                    String s3 = DensityUtil.mmToInch1((w));
                    tv_w_inch.setText(s3 + "(inch)");
                    // Only the non-crop branch is wrapped in try, so a failure while loading or
                    // fitting a cropped page is not caught here.
                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    // Caps entry at three characters, so the largest width is 999. Deleting the
                    // surplus re-enters this watcher, and the early return stops the digit filter
                    // from working on the text from before the cut. Example: "1234" becomes "123".
                    if (s.length() > 3) {
                        s.delete(3, s.length());
                        return;
                    }
                    // Strips anything that is not a digit, so a paste of "1a2" becomes "12". The
                    // replace triggers the watcher again with text that already matches.
                    if (!s.toString().matches("\\d*")) {
                        String numberStr = s.toString().replaceAll("[^\\d]", "");
                        int length = s.length();
                        s.replace(0, length, numberStr);
                    }
                }
            });

            // Mirrors the width watcher with the roles swapped: the edited value is the height,
            // the width is read with the same 15 fallback, and the height's inch label is
            // refreshed.
            et_h.addTextChangedListener(new TextWatcher() {
                int w;
                int h;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String s2;
                    // Example: empty height gives hint 15 and height 15, and "0" also gives 15.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        et_h.setHint("15");
                        s2 = "15";
                    }else{
                        if(!et_h.getText().toString().equals("0")){
                            s2 = et_h.getText().toString();
                        }else{
                            s2 = "15";
                        }
                    }

                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        w = Integer.parseInt("15");
                    } else {
                        if(et_w.getText().toString().equals("0")){
                            w = Integer.parseInt("15");
                        }else {
                            w = Integer.parseInt(et_w.getText().toString().trim());
                        }
                    }
                    // The height is parsed from s2, which has already been resolved to a
                    // non-empty, non-"0" string.
                    h = Integer.valueOf(s2);
                    String s3 = DensityUtil.mmToInch1((h));
                    tv_h_inch.setText(s3 + "(inch)");

                    // The redraw uses the same crop or non-crop source selection as the width
                    // watcher, so the two fields always preview the same page.
                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    // The same three-character cap and digit filter as the width field keep both
                    // dimensions in the range 0 to 999.
                    if (s.length() > 3) {
                        s.delete(3, s.length());
                        return;
                    }
                    if (!s.toString().matches("\\d*")) {
                        String numberStr = s.toString().replaceAll("[^\\d]", "");
                        int length = s.length();
                        s.replace(0, length, numberStr);
                    }
                }
            });
        }else{
            // Inch branch: no input type is set here, and the watchers both validate decimals and
            // convert inches to the integer size passed to getPrintBitmap1.
            tv_w_units.setText("inch");
            tv_h_units.setText("inch");
            et_w.addTextChangedListener(new TextWatcher() {

                int w;
                int h;

                // isDeleting marks an edit that removes more characters than it adds;
                // startPosition and endPosition record the span that beforeTextChanged reports as
                // replaced, which afterTextChanged deletes when the new text breaks the pattern.
                private boolean isDeleting = false;
                private int startPosition = 0 ;
                private int endPosition = 0 ;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // A shrinking edit is flagged so afterTextChanged skips validation and the
                    // user can clear the field freely; the flag resets on the next
                    // afterTextChanged.
                    if (after < count) {//判断是不是在删除文本
                        isDeleting = true;
                    }
                    startPosition = start ;
                    endPosition = start + count ;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String s1;
                    // The fallback is 0.6 for empty, "0" or "0." text; other forms such as "0.0"
                    // are parsed as given.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        et_w.setHint("0.6");
                        s1 = "0.6";
                    }else{
                        if(!et_w.getText().toString().equals("0") && !et_w.getText().toString().equals("0.")){
                            s1 = et_w.getText().toString();
                        }else{
                            s1 = "0.6";
                        }
                    }
                    // The float is multiplied by 25 and truncated. Example: "0.6" gives 15,
                    // matching the mm fallback, and "2.5" gives 62.5, which becomes 62.
                    w = (int) ((Float.parseFloat(s1)) * 25);

                    // The height is resolved with the same 0.6 fallback and factor, so an empty
                    // height still yields 15.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        h = (int) ((Float.parseFloat("0.6")) * 25);
                    } else {
                        if(et_h.getText().toString().equals("0") || et_h.getText().toString().equals("0.")){
                            h = (int) ((Float.parseFloat("0.6")) * 25);
                        }else {
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                    }
                    // The redraw path matches the mm watchers; only the way w and h are obtained
                    // differs.
                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Returns once after a deletion so that removing characters is never undone or
                    // clamped mid-edit.
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    String text = s.toString();
                    // Accepts digits optionally followed by a point and at most one digit, such as
                    // "3", "3." or "3.5".
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        // Example: typing "2" after "1.5" records start 3 with count 0, so this
                        // delete is empty; the point is found at index 1, and deleting from 3 to
                        // the end leaves "1.5".
                        s.delete(startPosition , endPosition);
                        // keep at most one digit after the decimal point
                        int index = text.indexOf('.');
                        if (index != -1) {
                            s.delete(index + 2, text.length());
                        }
                    }
                    // Values above 10 are replaced with "10.0". The replace re-enters the watcher,
                    // and 10.0 then passes both checks. Example: typing "12" yields "10.0".
                    double value = Double.parseDouble(s.toString());
                    Log.e("afterTextChanged","afterTextChanged:=="+value);
                    if (value > 10) {
                        int length = s.length();
                        s.replace(0, length, "10.0");
                    }
                }
            });

            // Height counterpart of the inch width watcher, with the same deletion flag,
            // one-decimal pattern and clamp at 10.
            et_h.addTextChangedListener(new TextWatcher() {
                int w;
                int h;
                private boolean isDeleting = false;
                private int startPosition = 0 ;
                private int endPosition = 0 ;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (after < count) {//判断是不是在删除文本
                        isDeleting = true;
                    }
                    startPosition = start ;
                    endPosition = start + count ;

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String s2;
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        et_h.setHint("0.6");
                        s2 = "0.6";
                    }else{
                        if(!et_h.getText().toString().equals("0") && !et_h.getText().toString().equals("0.")){
                            s2 = et_h.getText().toString();
                        }else{
                            s2 = "0.6";
                        }
                    }
                    // Same conversion as the width: "0.6" gives 15 and "4" gives 100.
                    h = (int) ((Float.parseFloat(s2)) * 25);

                    // The width takes the 0.6 fallback here, so a height edit can redraw even
                    // while the width field is blank.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        w = (int) ((Float.parseFloat("0.6")) * 25);
                    } else {
                        if(et_w.getText().toString().equals("0") || et_w.getText().toString().equals("0.")){
                            w = (int) ((Float.parseFloat("0.6")) * 25);
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                        }
                    }

                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    String text = s.toString();
                    // The same one-decimal check as the width field; a failing edit has its
                    // recorded span removed and its digits past the first decimal place trimmed.
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        s.delete(startPosition , endPosition);
                        // keep at most one digit after the decimal point
                        int index = text.indexOf('.');
                        if (index != -1) {
                            s.delete(index + 2, text.length());
                        }
                    }
                    double value = Double.parseDouble(s.toString());
                    Log.e("afterTextChanged","afterTextChanged:=="+value);
                    // Clamp the height to at most 10, mirroring the width field.
                    if (value > 10) {
                        int length = s.length();
                        s.replace(0, length, "10.0");
                    }
                }
            });



        }




        rl_more_setting = findViewById(R.id.rl_more_setting);
        // Opens the settings screen with the print-mode section requested and the spacing section
        // suppressed through the two string extras.
        rl_more_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(PreviewFileActivity5.this, SettingActivity.class);
                intent.putExtra("showPrintMode", "yes");
                intent.putExtra("showSpace", "no");
                startActivity(intent);
            }
        });


        tv_more_size = findViewById(R.id.tv_more_size);
        tv_more_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the size selection dialog from the "more size" text.
                showSelectDialog();
            }
        });

        rb_0 = findViewById(R.id.rb_0);
        rb_90 = findViewById(R.id.rb_90);
        rb_180 = findViewById(R.id.rb_180);
        rb_270 = findViewById(R.id.rb_270);


        rg_print_direction = findViewById(R.id.rg_print_direction);
        // Each option reloads the page image unrotated, turns it by a fixed angle (0, 90, 180 or
        // 270), fits it to the sizes in the fields and then stores Print_Direction as "0" to "3".
        // The final else handles rb_270 and any other id.
        rg_print_direction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_0) {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        // Sizes are parsed here straight from the fields: as integers in mm, or as
                        // float times 25 in inches, so "1.2" gives 30.
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 0),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 0),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // commit writes synchronously, so the direction is on disk before the listener
                    // returns and any later read of Print_Direction sees it.
                    sp.edit().putString("Print_Direction", "0").commit();

                } else if (checkedId == R.id.rb_90) {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 90),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 90),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                    // 90 degrees is stored as "1".
                    sp.edit().putString("Print_Direction", "1").commit();

                } else if (checkedId == R.id.rb_180) {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 180),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 180),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 180 degrees is stored as "2".
                    sp.edit().putString("Print_Direction", "2").commit();

                } else {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 270),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap  bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 270),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // rb_270 or any unmatched id is stored as "3".
                    sp.edit().putString("Print_Direction", "3").commit();


                }
            }
        });

        rb_gap = findViewById(R.id.rb_gap);
        rb_heibiao = findViewById(R.id.rb_heibiao);
        rb_lianxu = findViewById(R.id.rb_lianxu);


        rg_lable_type = findViewById(R.id.rg_label_type);
        // Stores pager_type as "0" for rb_gap and "2" for rb_heibiao; any other checked id,
        // including rb_lianxu, stores "1".
        rg_lable_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_gap) {
                    sp.edit().putString("pager_type", "0").commit();
                } else if (checkedId == R.id.rb_heibiao) {
                    sp.edit().putString("pager_type", "2").commit();
                } else {
                    sp.edit().putString("pager_type", "1").commit();
                }
            }
        });

        bt_w_add = findViewById(R.id.bt_w_add);
        bt_w_reduce = findViewById(R.id.bt_w_reduce);
        bt_h_add = findViewById(R.id.bt_h_add);
        bt_h_reduce = findViewById(R.id.bt_h_reduce);

        bt_add = findViewById(R.id.bt_add);
        bt_reduce = findViewById(R.id.bt_reduce);
        et_count = findViewById(R.id.et_count);



        ll_tspl_cpcl = findViewById(R.id.ll_tspl_cpcl);

        ll_esc = findViewById(R.id.ll_esc);
        rg_ticket_w = findViewById(R.id.rg_ticket_w);
        rb_58 = findViewById(R.id.rb_58);
        rb_80 = findViewById(R.id.rb_80);

        tv_print_direction = findViewById(R.id.tv_print_direction);
        ll_print_direction = findViewById(R.id.ll_print_direction);


        tv_print_direction.setOnClickListener(this);




        rg_shuiyin = findViewById(R.id.rg_shuiyin);
        // Stores printmode "0" for rb_mo_ren and "1" for rb_shuiyin; other ids leave the
        // preference untouched. The listener is attached before the two buttons are looked up,
        // which works because it compares only ids.
        rg_shuiyin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_mo_ren) {
                    sp.edit().putString("printmode", "0").commit();
                } else if (checkedId == R.id.rb_shuiyin) {
                    sp.edit().putString("printmode", "1").commit();
                }
            }
        });

        rb_mo_ren = findViewById(R.id.rb_mo_ren);
        rb_shuiyin = findViewById(R.id.rb_shuiyin);

        rg_printSpeed = findViewById(R.id.rg_print_speed);
        // Stores speed "1" for rb_fast and "0" for rb_normal; any other id changes nothing.
        rg_printSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_fast) {
                    sp.edit().putString("speed", "1").commit();
                } else if (checkedId == R.id.rb_normal) {
                    sp.edit().putString("speed", "0").commit();
                }
            }
        });

        rb_normal = findViewById(R.id.rb_normal);
        rb_fast = findViewById(R.id.rb_fast);

        ll_print_mode = findViewById(R.id.ll_print_mode);
        ll_print_fast_putong = findViewById(R.id.ll_print_fast_putong);

        bt_ticket_h_add = findViewById(R.id.bt_ticket_h_add);
        bt_ticket_h_reduce = findViewById(R.id.bt_ticket_h_reduce);
        et_ticket_h = findViewById(R.id.et_ticket_h);


        // Ticket height buttons, page navigation, size steppers and copy count buttons all go to
        // this activity's onClick.
        bt_ticket_h_reduce.setOnClickListener(this);
        bt_ticket_h_add.setOnClickListener(this);

        // The adapter is created before the source file is read, but it is attached to the
        // ViewPager only after the page count is known.
        adapter = new MyAdapter();
        iv_pdf = findViewById(R.id.iv_pdf);
        vp = findViewById(R.id.vp);
        bt_pre = findViewById(R.id.bt_pre);
        bt_next = findViewById(R.id.bt_next);

        tv_current_page= findViewById(R.id.tv_current_page);
        tv_current_page.setOnClickListener(this);


        bt_pre.setOnClickListener(this);
        bt_next.setOnClickListener(this);

        bt_w_add.setOnClickListener(this);
        bt_w_reduce.setOnClickListener(this);
        bt_h_reduce.setOnClickListener(this);
        bt_h_add.setOnClickListener(this);

        bt_h_reduce.setOnClickListener(this);

        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);

        // Opens the settings screen with no extras, unlike the "more setting" row.
        bt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewFileActivity5.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // Three launch paths: ACTION_VIEW resolves the data URI to a file path, "more" parses a
        // JSON list of PdfItem entries, and anything else expects a File under the "bean" extra.
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = intent.getData();

            Uri.decode(uri.getEncodedPath());
            // The content URI is turned into a filesystem path because the renderer below opens a
            // File.
            String filePathFromContentUri = getFilePathFromContentUri(this, uri);
            this.file = new File(filePathFromContentUri);
            Log.e("onCreate5",filePathFromContentUri);
        }else {
            if ("more".equals(intentAction)) {
                pdf_type="1";
                String jsonString = intent.getStringExtra("myListJson");
                // fastjson needs the anonymous TypeReference to keep the generic element type, so
                // the list holds PdfItem objects rather than plain JSON maps.
                urls= JSON.parseObject(jsonString, new TypeReference<List<PdfItem>>(){});
                Log.e("urls",urls.size()+"---");
            }else{
                // getExtras() is non-null only when the caller put extras, so this path relies on
                // the launcher always supplying "bean".
                this.file = (File) getIntent().getExtras().get("bean");
            }


        }

        // "mounted" is the value of Environment.MEDIA_MOUNTED. The pdfImage and cropImage
        // directories under the app's external files directory are created only when that storage
        // is available.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File externalFilesDir = getExternalFilesDir(null);
            File file = new File(externalFilesDir, "pdfImage");
            if (!file.exists()) {
                file.mkdirs(); // 创建目录
            }

            File file1 = new File(externalFilesDir, "cropImage");
            if (!file1.exists()) {
                file1.mkdirs(); // 创建目录
            }
        }


        if(pdf_type.equals("0")){
            try {
                // 创建 PdfRenderer 实例并加载 PDF 文件
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();

                // Extraction runs off the main thread so onCreate returns without waiting on page
                // rendering.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadPdfToLocl();
                    }
                }).start();



                // onCreate already runs on the UI thread, so runOnUiThread executes these blocks
                // at once. One page hides the range inputs; more pages show the range with the end
                // prefilled to the total. Zero pages match neither branch.
                if (pageCount==1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.GONE);
                            et_start.setVisibility(View.GONE);
                            et_end.setVisibility(View.GONE);
                            current=1;
                            tv_current_page.setText("1/1");
                        }
                    });


                } else if(pageCount>1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.VISIBLE);
                            ll_page.setVisibility(View.GONE);
                            tv_total.setText(""+pageCount);
                            et_end.setText(""+pageCount);
                            current=1;
                            tv_current_page.setText("1/"+pageCount);

                        }
                    });
                }

                Log.e("onCreate", pageCount+"");

                // If opening fails, the catch below skips this line and num stays 0, so the
                // indicator would show "x/0".
                num=pageCount;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("onCreate", e.getMessage());
            }
        }else if(pdf_type.equals("1")){
            try {

                // Files are opened in list order and their page counts summed. Example: files of 3
                // and 4 pages give pageCount 7, a range end of 7 and the indicator "1/7".
                for (int i = 0; i < urls.size(); i++) {
                    renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(urls.get(i).getUrl()), ParcelFileDescriptor.MODE_READ_ONLY));
                    pageCount+=renderer.getPageCount();
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list goes to the worker so all files are extracted in one
                        // pass.
                        loadPdfToLocl(urls);
                    }
                }).start();


                if (pageCount==1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.GONE);
                            et_start.setVisibility(View.GONE);
                            et_end.setVisibility(View.GONE);
                            current=1;
                            tv_current_page.setText("1/1");

                        }
                    });


                } else if(pageCount>1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.VISIBLE);
                            ll_page.setVisibility(View.GONE);
                            tv_total.setText(""+pageCount);
                            et_end.setText(""+pageCount);
                            current=1;
                            tv_current_page.setText("1/"+pageCount);
                        }
                    });
                }

                Log.e("onCreate", pageCount+"");

                num=pageCount;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("onCreate", e.getMessage());
            }
        }

        // renderer is null here only when no renderer was ever created, for example with an empty
        // urls list or a failure while opening the first file.
        if (renderer != null) {
            renderer.close();
        }



        // Touches on the ViewPager go through MyClickListener, which reports back through this
        // activity's MyClickCallBack methods.
        vp.setOnTouchListener(new MyClickListener(this));
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", position + "--" + positionOffset + "--" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position + "");
                // Converts the 0-based position to the 1-based indicator. Example: position 2 with
                // num 7 shows "3/7".
                tv_current_page.setText((position + 1) + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PageScrollStateChanged", state + "--");
            }
        });

        // initData runs after the adapter and page count are in place.
        initData();

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sizes are saved under separate keys per unit, as integers pdf_w/pdf_h for mm
                // and floats pdf_w1/pdf_h1 for inches, so switching units never reads a value of
                // the other type.
                String w=et_w.getText().toString();
                String h=et_h.getText().toString();
                if(units.equals("mm")){
                    sp.edit().putInt("pdf_w",Integer.valueOf(w)).commit();
                    sp.edit().putInt("pdf_h",Integer.valueOf(h)).commit();
                }else{
                    sp.edit().putFloat("pdf_w1",Float.valueOf(w)).commit();
                    sp.edit().putFloat("pdf_h1",Float.valueOf(h)).commit();
                }


                // If the home screen is already open, finishing returns to it; otherwise
                // HomeActivity is started first so that back does not leave the app.
                if (myApplication.isOpenHome) {
                    finish();
                }else{
                    Intent intent = new Intent(PreviewFileActivity5.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty deviceName in the shared application object is taken as a chosen
                // printer; otherwise the device list opens so one can be picked first.
                if(!TextUtils.isEmpty(myApplication.deviceName)){
                    printing();
                }else {
                    Intent intent = new Intent(PreviewFileActivity5.this, DeviceListActivity.class);
                    startActivity(intent);
                }
            }
        });

        bt_print_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // connect_type defaults to "bluetooth". Both "wifi" and "internet" use the Wi-Fi
                // dialog, while every other value is passed to setDialog as given.
                String connectType = sp.getString("connect_type", "bluetooth");
                if(connectType.equals("wifi") || connectType.equals("internet")){
                    setDialogWifi();
                }else{
                    setDialog(connectType);
                }
            }
        });
    }
}
