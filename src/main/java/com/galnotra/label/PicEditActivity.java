/*
 * Lets the user edit one image before printing. It loads the file named by the imageUrl intent
 * extra into print_bitmap, shows it as the background of the fl_edit_bg frame, and refits that
 * frame to the image's aspect ratio after the first layout, after rotation and after some picker
 * results. The hue, saturation and brightness sliders turn their 0–255 positions into mHue,
 * mSaturation and mLum. handleImageEffect then re-derives a filtered copy from the unfiltered
 * print_bitmap, so adjustments never compound. Text overlays are DragScaleView1 children of
 * fl_edit_bg, tracked through the static viewList and dragScaleView and edited through
 * app-internal broadcasts that mReceiver handles. Printing snapshots the frame to a JPEG through
 * saveImage and hands that path to PicActivity; initView must run before initData, and the
 * receiver that initData registers is released in onDestroy.
 */
package com.galnotra.label;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.crop.bean.PhotoPickBean;
import com.galnotra.label.crop.controller.PhotoPickConfig;
import com.galnotra.label.crop.utils.PhotoPickerHelper;
import com.galnotra.label.dialog.PrintDirectionDialog;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BitmapUtil;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every view wired in initView and as the listener for all four
 * sliders, telling them apart by view id.
 */
public class PicEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String DEVICE_NAME = "device_name";
    private Button bt_back;
    /**
     * Current unfiltered source image: rotation, album picks and crop results replace it, and
     * every filtered background is derived from it.
     */
    private Bitmap print_bitmap = null;
    private File oldFile;
    private FrameLayout fl_edit_bg;
    private ScrollView sc;
    int connFlag = 0;
    int width = 0;
    int height = 0;

    private RelativeLayout rl_text, rl_tiaojie, rl_crop, rl_rotate90, rl_textsize, rl_tiaojie_zujian;
    private LinearLayout ll_bottom_zujian;
    private TextView tv_print_direction;
    private SeekBar sb_bansediao, sb_baohedu, sb_liangdu, sb_fontsize;
    private TextView tv_print, tv_bandediao_content, tv_baohedu_content, tv_liangdu_content, tv_fontsize_content;
    private Button bt_hide_tiaojie, bt_print_pic;
    /**
     * The colour sliders run from 0 to MAX_VALUE, with MID_VALUE as the neutral position.
     */
    private static int MAX_VALUE = 255;   //参数的最大值
    private static int MID_VALUE = 127;    //参数的中间值

    /**
     * Hue in degrees and saturation and brightness multipliers, reused each time the background is
     * redrawn, including after rotation and crop results.
     */
    private float mHue;
    private float mSaturation;
    private float mLum;

    /**
     * Request code for the camera shot started in takePhoto.
     */
    private final static int FLAG_CROP_CAREMA = 200;

    private File mPhotoFile;

    public static RelativeLayout rl;
    private ImageView iv_add;
    /**
     * Pixel size of the fitted edit frame, rewritten by each refit.
     */
    private int labelLLHight = 0, labelLLWidth = 0;

    private SharedPreferences sp;
    private MyApplication myApplication;
    private android.app.ProgressDialog progressDialog;
    /**
     * Set to -1 whenever a tap on the frame clears the selection.
     */
    private int index = -1;
    /**
     * Last vertical scroll offset of sc, used as the top position of a new text overlay so it
     * appears in the visible area.
     */
    private int moveScrollView = 0;
    Bitmap combinedBitmap;
    private String mConnectedDeviceName = "";
    /**
     * Connection state kept by mHandler: -1 at start and after code 1, 0 after code 0.
     */
    private int state = -1;

    /**
     * Order matters: initView binds every view field that the listeners and initData use, so it
     * has to come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic1);
        initContext(this);
        initView();
        // Captures fl_edit_bg's laid-out size once and then unregisters itself; returning true
        // lets the frame draw. The rl listener below also writes these two fields when it fits the
        // frame.
        fl_edit_bg.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                fl_edit_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                labelLLWidth = fl_edit_bg.getWidth();
                                labelLLHight = fl_edit_bg.getHeight();
                                fl_edit_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                Log.e("addOnPreDrawListener", "onTouch");
                                return true;
                            }
                        });
        // Fits fl_edit_bg to the bitmap's aspect ratio once rl has been measured. initData runs
        // later in onCreate but before any frame, so print_bitmap is already set here. If the file
        // could not be decoded, print_bitmap is null and the canvas keeps its layout size.
        rl.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removing itself makes the fit run only on the first frame; later
                                // refits happen in the rotate, pick and crop paths.
                                rl.getViewTreeObserver().removeOnPreDrawListener(this);
                                int width = rl.getWidth();
                                int height = rl.getHeight();
                                rl.getViewTreeObserver().removeOnPreDrawListener(this);
                                Log.e("addOnPreDrawListener", width + "--" + height);
                                if (print_bitmap == null) {
                                    return true;
                                }
                                // Only the ratio of the decoded image's pixel size matters for the
                                // frame, not its absolute size.
                                int w2 = print_bitmap.getWidth();
                                int h2 = print_bitmap.getHeight();

                                ViewGroup.LayoutParams ll1LayoutParams = rl.getLayoutParams();

                                // Landscape: the frame width is rl's width minus Dp2Px(40) and the
                                // height keeps the image ratio. With rl 1080 wide, a 120 px margin
                                // and a 4000x3000 image, the frame is 960x720 in integer math.
                                if (w2 > h2) {
                                    ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                                    ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                    ll2LayoutParams.height = (ll2LayoutParams.width * h2) / w2;
                                    labelLLWidth = ll2LayoutParams.width;
                                    labelLLHight = ll2LayoutParams.height;
                                    fl_edit_bg.setLayoutParams(ll2LayoutParams);

                                } else if (w2 < h2) {
                                    // Portrait uses the same width rule, so a 3000x4000 image in a
                                    // 960 px wide frame gets height 960*4000/3000 = 1280.
                                    ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                                    ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                    ll2LayoutParams.height = (ll2LayoutParams.width * h2) / w2;
                                    labelLLWidth = ll2LayoutParams.width;
                                    // labelLLHight applies the h/w ratio a second time here, so
                                    // for that 3000x4000 case it becomes 1280*4000/3000 = 1706
                                    // while the frame itself is 1280 high.
                                    labelLLHight = (ll2LayoutParams.height * h2) / w2;
                                    fl_edit_bg.setLayoutParams(ll2LayoutParams);
                                } else if (w2 == h2) {
                                    ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();

                                    // A square image always gets a square frame with side rl width
                                    // minus Dp2Px(40). All three sub-branches set the same values,
                                    // so rl's own shape does not change the result.
                                    if (rl.getWidth() > rl.getHeight()) {
                                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                                    } else if (rl.getWidth() < rl.getHeight()) {
                                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                                    } else {
                                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                                    }

                                }
                                return true;
                            }
                        });
        // Runs after both listeners are registered. The receiver it registers is released once in
        // onDestroy, so it is meant to run once per instance.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Pairs with the registerReceiver call in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Loads the image, resets the three colour sliders to their midpoint and the font slider to
     * 22, then registers mReceiver for the app's internal actions.
     */
    private void initData() {
        myApplication = MyApplication.getIntence();
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        String url_p = getIntent().getStringExtra("imageUrl");
        // paths starts out holding the caller's file path. The crop button passes this list to the
        // picker, and saveImage later replaces its content with the snapshot path.
        paths.add(url_p);
        // getBitmap returns null when the file cannot be opened or decoded.
        print_bitmap = getBitmap(url_p);
        BitmapDrawable bitmap = new BitmapDrawable(print_bitmap);
        fl_edit_bg.setBackground(bitmap);
        iv_add.setImageBitmap(print_bitmap);

        // The labels show 127, the same MID_VALUE the sliders are set to below.
        tv_bandediao_content.setText("127");
        tv_baohedu_content.setText("127");
        tv_liangdu_content.setText("127");

        // setMax has to come before setProgress: with the default maximum of 100, the 127 below
        // would be clamped to 100.
        sb_bansediao.setMax(MAX_VALUE);
        sb_baohedu.setMax(MAX_VALUE);
        sb_liangdu.setMax(MAX_VALUE);

        // The listeners were attached in initView, so each setProgress that changes the value
        // calls onProgressChanged. That sets mHue to 0 and mSaturation and mLum to 1.0, the
        // identity filter; without these calls the fields would keep their default 0, which
        // handleImageEffect treats as zero saturation and zero brightness.
        sb_bansediao.setProgress(MID_VALUE);
        sb_baohedu.setProgress(MID_VALUE);
        sb_liangdu.setProgress(MID_VALUE);


        // Font sizes run from 12 to 100 and start at 22, the same size rl_text uses for a new
        // overlay.
        sb_fontsize.setMin(12);
        sb_fontsize.setMax(100);
        tv_fontsize_content.setText("22");
        sb_fontsize.setProgress(22);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        //PDF打印
        filter.addAction("tspl_pdf_end");
        //PRE 打印
        filter.addAction("pre_end");
        // The remaining actions are plain strings broadcast inside the app: connection changes,
        // print-job ends and overlay gestures.
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("recevie_data");
        filter.addAction("click");
        filter.addAction("doubleClick");
        filter.addAction("down");
        filter.addAction("delete");

        // From Android O the receiver is registered as not exported, so only this app's broadcasts
        // reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(this.mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Custom progress dialog used while printing. It is separate from progressDialog, the platform
     * dialog driven by showProgressDialog and hideProgressDialog.
     */
    public ProgressDialog dialog;

    /**
     * Creates the dialog on first use and shows it with an empty message. Unlike
     * showProgressDialog it does not post to the UI thread, so it must be called there.
     */
    public void showProgress() {
        Log.e("showProgress", "pre");
        if (dialog == null) {
            dialog = new ProgressDialog(PicEditActivity.this);
        }
        dialog.showMessage("");
    }

    /**
     * Also creates the dialog when needed, so the dismiss calls from mReceiver and the handlers
     * never meet a null field, even when nothing was shown.
     */
    public void dismissProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(PicEditActivity.this);
        }
        dialog.dismiss();
    }

    /**
     * Posts to the UI thread so callers on any thread can use it; a null or empty message falls
     * back to Loading....
     */
    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new android.app.ProgressDialog(PicEditActivity.this);
                }
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog.setMessage("Loading...");
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Also posted to the UI thread. It dismisses only a dialog that exists and is showing, so
     * repeated calls do nothing extra.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles the app-internal broadcasts registered in initData by action string. The overlay
     * actions work on the static dragScaleView, which is the currently selected overlay.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("preview_onReceive", action);
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            }
            // When discovery is finished, change the Activity title
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            } else if ("connect".equals(action)) {
                // On connect, writes three bytes through SendDataByte, which drops them when no
                // Bluetooth service is usable.
                byte[] buffer = {0x1D, 0x49, 0x4A,};
                SendDataByte(buffer);
            } else if ("disconnect".equals(action)) {
                // A disconnect closes both progress dialogs, since either one may be showing.
                dismissProgress();
                hideProgressDialog();
            } else if ("tspl_pdf_end".equals(action)) {
                // Both print-end actions only close the custom dialog opened by showProgress.
                dismissProgress();
            } else if ("pre_end".equals(action)) {
                dismissProgress();
            } else if ("delete".equals(action)) {
                // Removes the selected overlay from the frame and brings back the bottom toolbar.
                // viewList is not changed here, but newDragScaleView rebuilds it from fl_edit_bg's
                // children, so the removed view does not return then.
                if (dragScaleView != null) {
                    fl_edit_bg.removeViewInLayout(dragScaleView);
                    fl_edit_bg.invalidate();
                    rl_tiaojie_zujian.setVisibility(View.GONE);
                    ll_bottom_zujian.setVisibility(View.VISIBLE);
                }
            } else if ("down".equals(action)) {
                // Shows the font-size row only while the adjustment panel is open. When the value
                // differs, setProgress runs onProgressChanged, which re-lays out the selected
                // overlay at that size.
                if (rl_tiaojie_zujian.getVisibility() == View.VISIBLE) {
                    rl_textsize.setVisibility(View.VISIBLE);
                    tv_fontsize_content.setText(dragScaleView.getTextsize() + "");
                    sb_fontsize.setProgress(dragScaleView.getTextsize());
                }
            } else if ("doubleClick".equals(action)) {
                // Opens a bottom sheet prefilled with the overlay's text. The overlay changes only
                // when OK is pressed, and only for overlays of type text.
                if (dragScaleView != null) {
                    Log.e("dragScaleView", dragScaleView.getText());
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(PicEditActivity.this, R.style.BottomSheetEdit);
                    View view = getLayoutInflater().inflate(R.layout.bottom_sheet_comment, null);
                    EditText et_content = view.findViewById(R.id.editTextComment);
                    et_content.setText(dragScaleView.getText().toString());
                    Button bt_ok = view.findViewById(R.id.bt_ok);
                    bt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dragScaleView != null) {
                                Log.e("dragScaleView", dragScaleView.getType());
                                if (dragScaleView.getType().equals("text")) {
                                    textPaint.setTextSize(TextConvertUtil.sp2px(PicEditActivity.this,
                                            dragScaleView.getTextsize()));
                                    // The StaticLayout wraps the edited text at the overlay's
                                    // current width. As a result the width stays the same and the
                                    // new height follows the number of wrapped lines.
                                    layout_2 = new StaticLayout(et_content.getText().toString(), textPaint, dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                    ViewGroup.LayoutParams layoutParams = dragScaleView.getLayoutParams();
                                    layoutParams.width = layout_2.getWidth();
                                    layoutParams.height = layout_2.getHeight();
                                    // An overlay narrower than 80 px is forced to 80x80 whatever
                                    // its text height; for example, a 60 px wide view becomes
                                    // 80x80.
                                    if (layout_2.getWidth() >= 80) {
                                        dragScaleView.setLayoutParams(layoutParams);
                                    } else {
                                        layoutParams.width = 80;
                                        layoutParams.height = 80;
                                        dragScaleView.setLayoutParams(layoutParams);
                                    }
                                    dragScaleView.setText(et_content.getText().toString());
                                }
                            }
                            bottomSheetDialog.dismiss();
                        }
                    });

                    //设置焦点
                    et_content.requestFocus();
                    // Focus is requested at once, but the keyboard is requested 200 ms later,
                    // after show() below has put the editor on screen.
                    Handler handler = new Handler();
                    //设置延时操作200毫秒
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //弹出软键盘
                            InputMethodManager input_method = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            input_method.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);

                        }
                    }, 200);

                    // The sheet gets its content and is shown only after the OK listener and the
                    // keyboard timer are set up; the timer fires after this handler returns.
                    bottomSheetDialog.setContentView(view);
                    bottomSheetDialog.show();
                }
            }
        }
    };

    /**
     * Wi-Fi status codes: 0 sets isWifiConnected and resets connFlag, 1 shows a disconnect toast,
     * 2 clears isWifiConnected, 4 resets connFlag and 50 closes the progress dialog. Any other
     * code is only logged.
     */
    @SuppressLint("HandlerLeak")
    private final Handler wifiHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");
            switch (msg.what) {
                case 0:
                    myApplication.isWifiConnected = true;
                    connFlag = 0;
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "Disconnect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    myApplication.isWifiConnected = false;
                    break;
                case 4:
                    connFlag = 0;
                    break;
                case 50:
                    dismissProgress();
                    break;
            }
        }
    };

    /**
     * Second status channel: 0 sets state to 0, 1 shows a USB disconnect toast and sets state to
     * -1, and both 1024 and -1024 close the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("mHandler", msg.what + "");
            switch (msg.what) {
                case 0:
                    state = 0;
                    break;
                case 1024:
                    dismissProgress();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "usb断开连接", Toast.LENGTH_SHORT).show();
                    state = -1;
                    break;
                case -1024:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes without waiting for any result. When check finds no usable service, the bytes are
     * dropped without notice.
     */
    public void SendDataByte(byte[] data) {

        BluetoothService service = check();
        if (service != null) {
            service.write(data);
        }
    }

    /**
     * Returns the shared BlueToothServiceUtil.mService only when it exists and getState() is 3.
     * Any other state, or a missing service, yields null.
     */
    public BluetoothService check() {
        BluetoothService ser = BlueToothServiceUtil.mService;
        if (null != ser) {
            if (ser.getState() == 3) {
                return ser;
            }
        }
        return null;
    }

    /**
     * Shared by the font-size slider and the double-click editor. Both set textPaint's size and
     * rebuild layout_2 only to measure how tall the overlay text becomes.
     */
    StaticLayout layout_2 = null;
    TextPaint textPaint = new TextPaint();

    /**
     * Each colour slider updates one field and then repaints the background from the unfiltered
     * print_bitmap using all three current values. The font slider resizes the selected overlay
     * instead.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("onProgressChanged", progress + "");
        if (seekBar.getId() == R.id.sb_bansediao) {
            // Maps 0..255 to about -180..+181 degrees around the neutral 127. Progress 0 gives
            // -180, 127 gives 0, and 255 gives 128/127*180, about 181.4.
            mHue = ((float) (progress - MID_VALUE) * 1.0f / MID_VALUE) * 180f;
            tv_bandediao_content.setText(progress + "");
            BitmapDrawable bitmap1 = new BitmapDrawable(handleImageEffect(print_bitmap, mHue, mSaturation, mLum));
            fl_edit_bg.setBackground(bitmap1);
        } else if (seekBar.getId() == R.id.sb_baohedu) {
            // Saturation multiplier: 0 is grayscale, 127 is 1.0 (unchanged) and 255 is about 2.01.
            mSaturation = 1.0F * progress / MID_VALUE;
            tv_baohedu_content.setText(progress + "");
            BitmapDrawable bitmap1 = new BitmapDrawable(handleImageEffect(print_bitmap, mHue, mSaturation, mLum));
            fl_edit_bg.setBackground(bitmap1);
        } else if (seekBar.getId() == R.id.sb_liangdu) {
            // Brightness is a plain RGB scale factor on the same 0 to 2.01 range; for example,
            // progress 64 gives about 0.504 and roughly halves each channel.
            mLum = 1.0F * progress / MID_VALUE;
            tv_liangdu_content.setText(progress + "");
            BitmapDrawable bitmap1 = new BitmapDrawable(handleImageEffect(print_bitmap, mHue, mSaturation, mLum));
            fl_edit_bg.setBackground(bitmap1);
        } else if (seekBar.getId() == R.id.sb_fontsize) {
            // The label follows the slider even with no overlay selected; only the resize below
            // needs dragScaleView.
            tv_fontsize_content.setText(progress + "");
            if (dragScaleView != null) {
                textPaint.setTextSize(TextConvertUtil.sp2px(this,
                        progress));
                // Measures the overlay's text at the new size, wrapped to the overlay's current
                // width. The overlay keeps that width and takes the layout's height.
                layout_2 = new StaticLayout(dragScaleView.getText(), textPaint, dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                ViewGroup.LayoutParams layoutParams = dragScaleView.getLayoutParams();
                layoutParams.width = layout_2.getWidth();
                layoutParams.height = layout_2.getHeight();
                // Same 80 px floor as in the double-click editor: a narrower overlay becomes
                // 80x80.
                if (layout_2.getWidth() >= 80) {
                    dragScaleView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = 80;
                    layoutParams.height = 80;
                    dragScaleView.setLayoutParams(layoutParams);
                }
                // Stored on the overlay, so the down broadcast and the adjust button can later put
                // the slider back to this value.
                dragScaleView.setTextsize(progress);
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the colour filter applied. bm itself is
     * never modified, which is why callers always pass the unfiltered print_bitmap.
     */
    public Bitmap handleImageEffect(Bitmap bm, float hue, float saturation, float lum) {
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, hue);//red
        hueMatrix.setRotate(1, hue);//green
        hueMatrix.setRotate(2, hue);//blue

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        ColorMatrix lumMatrix = new ColorMatrix();
        // The alpha scale of 1 leaves transparency unchanged.
        lumMatrix.setScale(lum, lum, lum, 1);

        // postConcat applies the matrices in call order: hue first, then saturation, then
        // brightness scaling.
        ColorMatrix imageMatrix = new ColorMatrix();
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(lumMatrix);

        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));

        // Drawing through the filtered paint is what writes the adjusted pixels into the new
        // bitmap.
        canvas.drawBitmap(bm, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Binds views and wires listeners; initData and both pre-draw listeners rely on the fields set
     * here.
     */
    private void initView() {
        sc = (ScrollView) findViewById(R.id.sc);
        // Keeps moveScrollView current on every scroll, not only when a scroll ends.
        sc.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                moveScrollView = scrollY;
            }
        });

        // rl is static, so it holds the view of the most recently created instance.
        rl = (RelativeLayout) findViewById(R.id.rl);

        fl_edit_bg = findViewById(R.id.fl_edit_bg);
        fl_edit_bg.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_pic);
        bt_print_pic = (Button) findViewById(R.id.bt_print_pic);
        ll_bottom_zujian = (LinearLayout) findViewById(R.id.ll_bottom_zujian);
        rl_tiaojie_zujian = (RelativeLayout) findViewById(R.id.rl_tiaojie_zujian);
        // Consuming every touch keeps taps on the adjustment panel from reaching the views behind
        // it, such as fl_edit_bg, whose click clears the selection.
        rl_tiaojie_zujian.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tv_print = (TextView) findViewById(R.id.tv_print);
        tv_print.setOnClickListener(this);
        rl_textsize = (RelativeLayout) findViewById(R.id.rl_textsize);
        sb_bansediao = (SeekBar) findViewById(R.id.sb_bansediao);
        sb_baohedu = (SeekBar) findViewById(R.id.sb_baohedu);
        sb_liangdu = (SeekBar) findViewById(R.id.sb_liangdu);
        sb_fontsize = (SeekBar) findViewById(R.id.sb_fontsize);
        tv_bandediao_content = (TextView) findViewById(R.id.tv_bansediao_content);
        tv_baohedu_content = (TextView) findViewById(R.id.tv_baohedu_content);
        tv_liangdu_content = (TextView) findViewById(R.id.tv_liangdu_content);
        tv_fontsize_content = (TextView) findViewById(R.id.tv_fontsize_content);

        // All four sliders share onProgressChanged, which tells them apart by id.
        sb_bansediao.setOnSeekBarChangeListener(this);
        sb_baohedu.setOnSeekBarChangeListener(this);
        sb_liangdu.setOnSeekBarChangeListener(this);
        sb_fontsize.setOnSeekBarChangeListener(this);

        rl_crop = (RelativeLayout) findViewById(R.id.rl_crop);
        rl_tiaojie = (RelativeLayout) findViewById(R.id.rl_tiaojie);
        rl_rotate90 = (RelativeLayout) findViewById(R.id.rl_rotate90);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);

        rl_crop.setOnClickListener(this);
        rl_tiaojie.setOnClickListener(this);
        rl_rotate90.setOnClickListener(this);
        rl_text.setOnClickListener(this);

        bt_hide_tiaojie = (Button) findViewById(R.id.bt_hide_tiaojie);
        bt_hide_tiaojie.setOnClickListener(this);

        bt_print_pic.setOnClickListener(this);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. connect_type is read from settings on every click, but
     * it is only logged at the end.
     */
    @Override
    public void onClick(View v) {
        String connect_type = sp.getString("connect_type", "bluetooth");
        if (v.getId() == R.id.rl_crop) {
            // Cropping needs a loaded image. The picker gets the current paths list, which after a
            // print click holds the saved snapshot instead of the original file.
            if (print_bitmap != null) {
                Log.e("onClick", paths.get(0));
                PhotoPickBean pickBean = new PhotoPickBean();
                pickBean.setSpanCount(PhotoPickConfig.GRID_SPAN_COUNT);
                pickBean.setMaxPickSize(PhotoPickConfig.DEFAULT_CHOOSE_SIZE);
                pickBean.setPickMode(PhotoPickConfig.MODE_PICK_SINGLE);
                pickBean.setShowCamera(PhotoPickConfig.DEFAULT_SHOW_CAMERA);
                pickBean.setClipPhoto(PhotoPickConfig.DEFAULT_SHOW_CLIP);
                pickBean.setClipMode(PhotoPickConfig.CLIP_CIRCLE);
                pickBean.setShowOriginalButton(PhotoPickConfig.DEFAULT_SHOW_ORIGINAL);
                pickBean.setStartCompression(PhotoPickConfig.DEFAULT_START_COMPRESSION);
                pickBean.setShowGif(PhotoPickConfig.DEFAULT_SHOW_GIF);
                pickBean.setMimeType(PhotoPickConfig.DEFAULT_MIMETYPE);
                pickBean.setIamge_url(paths);
                PhotoPickerHelper.startClipPic(PicEditActivity.this, pickBean, paths, 0);
            } else {
                Toast.makeText(this, R.string.image_is_empty, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.tv_print) {
            // Clears the selection and hides every overlay's focus frame before the snapshot, so
            // no frame is drawn into the saved image.
            dragScaleView = null;
            if (rl_tiaojie_zujian.getVisibility() == View.VISIBLE) {
                rl_textsize.setVisibility(View.GONE);
            }
            int count = viewList.size();
            for (int i = 0; i < count; i++) {
                viewList.get(i).setFocusableDrawRect(false);
            }
            Intent intent = new Intent(PicEditActivity.this, PicActivity.class);
            // The snapshot holds the filtered background and all overlays. saveImage stores it as
            // 111.jpeg and makes that file the only entry of paths, whose first entry is sent to
            // PicActivity.
            Bitmap bitmap2 = loadBitmapFromView1(fl_edit_bg);
            saveImage(bitmap2, "111");
            intent.putExtra("url", paths.get(0));
            startActivity(intent);
        } else if (v.getId() == R.id.rl_text) {
            textPaint.setTextSize(TextConvertUtil.sp2px(this,
                    22));
            // A new overlay gets 22 sp text measured at a fixed 350 px wrap width, so it starts
            // 350 px wide. It is placed at the left edge and at the current scroll offset.
            layout_2 = new StaticLayout("12345678", textPaint, 350, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            newDragScaleView("text", "12345678", null, 22, layout_2.getWidth(), layout_2.getHeight(), 0, moveScrollView, null);
        } else if (v.getId() == R.id.iv_pic) {

        } else if (v.getId() == R.id.rl_tiaojie) {
            // Swaps the bottom toolbar for the adjustment panel. The font-size row appears only
            // when an overlay is selected, and setting its slider there re-lays that overlay out.
            rl_tiaojie_zujian.setVisibility(View.VISIBLE);
            ll_bottom_zujian.setVisibility(View.GONE);
            if (dragScaleView != null) {
                rl_textsize.setVisibility(View.VISIBLE);
                tv_fontsize_content.setText(dragScaleView.getTextsize() + "");
                sb_fontsize.setProgress(dragScaleView.getTextsize());
            } else {
                rl_textsize.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.bt_hide_tiaojie) {
            // Hiding the panel keeps all slider values and the filtered background.
            rl_tiaojie_zujian.setVisibility(View.GONE);
            ll_bottom_zujian.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.fl_edit_bg) {
            // A tap on the frame itself clears the selection: the panel closes, focus frames are
            // hidden, and index and dragScaleView are reset.
            ll_bottom_zujian.setVisibility(View.VISIBLE);
            rl_tiaojie_zujian.setVisibility(View.GONE);
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setFocusableDrawRect(false);
            }
            index = -1;
            dragScaleView = null;
        } else if (v.getId() == R.id.rl_rotate90) {
            if (print_bitmap != null) {
                // Each tap rotates the current print_bitmap by another 90 degrees, so four taps
                // return to the start. A 4000x3000 image becomes 3000x4000, and the frame is refit
                // below.
                print_bitmap = rotateBitmap(print_bitmap, 90);
                int w1 = print_bitmap.getWidth();
                int h1 = print_bitmap.getHeight();
                Log.e("print_bitmap", w1 + "--" + h1);
                ViewGroup.LayoutParams ll1LayoutParams = rl.getLayoutParams();

                // Same fitting rules as the rl pre-draw listener in onCreate, applied to the
                // rotated size.
                if (w1 > h1) {
                    ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                    ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                    ll2LayoutParams.height = (ll2LayoutParams.width * h1) / w1;
                    labelLLWidth = ll2LayoutParams.width;
                    labelLLHight = ll2LayoutParams.height;
                    fl_edit_bg.setLayoutParams(ll2LayoutParams);

                } else if (w1 < h1) {
                    ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                    ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                    ll2LayoutParams.height = (ll2LayoutParams.width * h1) / w1;
                    labelLLWidth = ll2LayoutParams.width;
                    labelLLHight = (ll2LayoutParams.height * h1) / w1;
                    fl_edit_bg.setLayoutParams(ll2LayoutParams);
                } else if (w1 == h1) {
                    ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();

                    if (rl.getWidth() > rl.getHeight()) {
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                    } else if (rl.getWidth() < rl.getHeight()) {
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                    } else {
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                    }

                }
                // Re-applies the current hue, saturation and brightness, so adjustments survive
                // the rotation.
                BitmapDrawable bitmap = new BitmapDrawable(handleImageEffect(print_bitmap, mHue, mSaturation, mLum));
                fl_edit_bg.setBackground(bitmap);
            }
        } else if (v.getId() == R.id.ll_print_direction) {
            // Shows the direction dialog and preselects the radio button whose label matches the
            // current tv_print_direction text.
            final PrintDirectionDialog dialog = new PrintDirectionDialog(this, R.style.TransparentDialog);
            dialog.show();
            final RadioButton rb_moren = (RadioButton) dialog.findViewById(R.id.rb_moren);
            final RadioButton rb_90 = (RadioButton) dialog.findViewById(R.id.rb_90);
            final RadioButton rb_180 = (RadioButton) dialog.findViewById(R.id.rb_180);
            final RadioButton rb_270 = (RadioButton) dialog.findViewById(R.id.rb_270);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            String direction = tv_print_direction.getText().toString();
            if (direction.equals(getString(R.string.moren))) {
                rb_moren.setChecked(true);
            } else if (direction.equals(getString(R.string.jiushi))) {
                rb_90.setChecked(true);
            } else if (direction.equals(getString(R.string.yibalin))) {
                rb_180.setChecked(true);
            } else if (direction.equals(getString(R.string.erqilin))) {
                rb_270.setChecked(true);
            }
            //取消
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //确定
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm saves the choice as "0" to "3" under Print_Direction_pic with
                    // commit, which writes synchronously, and updates the label. If no button is
                    // checked, nothing is saved.
                    if (rb_moren.isChecked()) {
                        tv_print_direction.setText(R.string.moren);
                        sp.edit().putString("Print_Direction_pic", "0").commit();
                    } else if (rb_90.isChecked()) {
                        sp.edit().putString("Print_Direction_pic", "1").commit();
                        tv_print_direction.setText(R.string.jiushi);
                    } else if (rb_180.isChecked()) {
                        sp.edit().putString("Print_Direction_pic", "2").commit();
                        tv_print_direction.setText(R.string.yibalin);
                    } else if (rb_270.isChecked()) {
                        sp.edit().putString("Print_Direction_pic", "3").commit();
                        tv_print_direction.setText(R.string.erqilin);
                    }
                    dialog.dismiss();
                }
            });
        }
        Log.e("onClick", connect_type);
    }

    /**
     * Renders v and its children into a new ARGB_8888 bitmap of v's current size, over a #efefef
     * fill that shows wherever v draws nothing; v must already have a size.
     */
    public Bitmap loadBitmapFromView1(View v) {
        v.setDrawingCacheEnabled(true);//启用绘图缓存
        // 设置绘图缓存的质量
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); //v是一个view
        v.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // 设置画布的颜色
        c.drawColor(Color.parseColor("#efefef"));
        // Lays v out at its current bounds, so its position does not change before drawing.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Variant that renders through a software layer over white. When the view has no size yet, it
     * first measures the view without constraints.
     */
    public Bitmap loadBitmapFromViewFixed(View view) {
        // 设置View的层类型为软件层，确保绘制能够在Bitmap上
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 获取View的尺寸
        int width = view.getWidth();
        int height = view.getHeight();

        // 如果View还没有被布局，可以通过measure方法强制测量
        if (width <= 0 || height <= 0) {
            // Passing UNSPECIFIED as both specs lets the view report its preferred size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }

        // 创建Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建Canvas并绘制
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE); // 设置背景色为白色，避免透明
        // Laying out at (0,0) moves the view to its parent's origin until the next layout pass, so
        // the drawing starts at the bitmap's corner.
        view.layout(0, 0, width, height);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Convenience overload that passes an empty path.
     */
    public void newDragScaleView(String type, String str, Bitmap bitmap, int textSize,
                                 int width, int height, int left, int top, DragScaleView1 dragScaleView1) {
        newDragScaleView(type, str, bitmap, "", textSize, width, height, left, top, dragScaleView1);
    }

    /**
     * Static, so the selection and the overlay list are shared by every instance of the activity
     * and kept after it finishes.
     */
    public static DragScaleView1 dragScaleView;
    public static List<DragScaleView1> viewList = new ArrayList<>();

    /**
     * Creates an overlay and then rebuilds the whole frame. Existing children are collected, the
     * new view is appended, all are removed and added back with fresh layout params, and the new
     * one ends up selected.
     */
    public void newDragScaleView(String type, String str, Bitmap bitmap, String path, int textSize,
                                 int width, int height, int left, int top, DragScaleView1 copyView) {
        DragScaleView1 dragScaleView1 = new DragScaleView1(this);
        dragScaleView1.setClickable(true);
        Log.e("newDragScaleView", type + "--" + textSize);
        // Only type text is configured; any other type is added without layout params set here.
        switch (type) {
            case "text":
                dragScaleView1.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                // setLeft and setTop store the position on the detached view. The rebuild loop
                // below reads it back through getLeft and getTop when getPoint reports (0,0).
                dragScaleView1.setLeft(left);
                dragScaleView1.setTop(top);
                dragScaleView1.setCanvasWidth(width);
                dragScaleView1.setCanvasHeight(height);
                dragScaleView1.setType(type);
                // When copying, the source's angle, text size, type, style and font are carried
                // over; the text always comes from str.
                if (copyView != null) {
                    Log.e("copyView", copyView.getText_font());
                    dragScaleView1.setAngle(copyView.getAngle());
                    dragScaleView1.setTextsize(copyView.getTextsize());
                    dragScaleView1.setText_type(copyView.getText_type());
                    dragScaleView1.setText_style(copyView.getText_style());
                    dragScaleView1.setText_font(copyView.getText_font());
                }
                dragScaleView1.setText(str);
                break;
        }
        Log.e("--viewList", fl_edit_bg.getChildCount() + "--" + dragScaleView1.getWidth() + "--" + dragScaleView1.getHeight());
        // Every child of fl_edit_bg is cast to DragScaleView1, so the frame must hold nothing
        // else.
        viewList.clear();
        for (int i = 0; i < fl_edit_bg.getChildCount(); i++) {
            viewList.add((DragScaleView1) fl_edit_bg.getChildAt(i));
        }
        viewList.add(dragScaleView1);
        Log.e("viewList--", fl_edit_bg.getChildCount() + "--" + dragScaleView1.getWidth() + "--" + dragScaleView1.getHeight());

        // Removing all views and adding them back in list order keeps the stacking order and puts
        // the new overlay on top.
        fl_edit_bg.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            DragScaleView1 copy = viewList.get(i);

            int[] point = copy.getPoint();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) copy.getLayoutParams();
            // 未设置画布尺寸时使用默认大小
            if (copy.getCanvasWidth() == 0) {
                // For example, a text overlay with no canvas width gets 400x200, and any other
                // type gets 300x300.
                if (copy.getType().equals("text")) {
                    layoutParams.height = 200;
                    layoutParams.width = 400;
                } else {
                    layoutParams.height = 300;
                    layoutParams.width = 300;
                }
            } else {
                layoutParams.height = copy.getCanvasHeight();
                layoutParams.width = copy.getCanvasWidth();
            }
            // A getPoint of (0,0) falls back to the view's own left and top; any other point gives
            // the margins directly.
            if (point[0] == 0 && point[1] == 0) {
                layoutParams.leftMargin = copy.getLeft();
                layoutParams.topMargin = copy.getTop();
            } else {
                layoutParams.leftMargin = point[0];
                layoutParams.topMargin = point[1];
            }
            // Only the last view, the newly added one, draws its focus frame.
            if (i == viewList.size() - 1) {
                viewList.get(i).setFocusableDrawRect(true);
            } else {
                viewList.get(i).setFocusableDrawRect(false);
            }
            fl_edit_bg.addView(copy, layoutParams);
            // Reassigned on each pass, so after the loop dragScaleView is the new overlay.
            dragScaleView = copy;
        }
    }

    /**
     * In this class it holds at most one path: the start file or the last saved snapshot.
     * myApplication.paths may point to this same list object.
     */
    private List<String> paths = new ArrayList();
    List<File> files = new ArrayList<>();

    /**
     * Scales src uniformly so that it fits inside w x h, returning a new bitmap.
     */
    public static Bitmap scale(Bitmap src, int w, int h) {
        int width = src.getWidth();
        int height = src.getHeight();
        // calculate the scale
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        // Taking the smaller factor keeps the whole image inside the box. For 4000x3000 into
        // 1000x1000, the factors are 0.25 and 0.333, so 0.25 gives a 1000x750 result.
        float scale = Math.min(scaleWidth, scaleHeight);
        // create matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0,
                width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Returns a new rotated copy, or null for a null input; a 90 degree turn swaps width and
     * height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        Bitmap rotaBitmap = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotateDegree);
            rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return rotaBitmap;
    }

    /**
     * Asks a system crop activity for a square 300x300 crop returned inline as data; the result
     * comes back under request code 888.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后生成图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 888);
    }


    //图片的比例压缩。
    public Bitmap compressBitmap(Bitmap srcBitmap, int width, int height) {
        // A null source yields null instead of a scaled image.
        if (srcBitmap == null) {
            return null;
        }

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        // Fits inside width x height keeping the aspect ratio, enlarging as well as shrinking. For
        // example, 960x720 into 1080x810 gives 1.125 both ways and a 1080x810 result.
        float scale = Math.min((float) width / srcWidth, (float) height / srcHeight);

        int scaledWidth = (int) (srcWidth * scale);
        int scaledHeight = (int) (srcHeight * scale);

        // 创建新的压缩图
        Bitmap destBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledWidth, scaledHeight, true/* filter */);

        return destBitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named name.jpeg in picImage under the app's external
     * files dir, overwriting any earlier file of that name.
     */
    public List<File> saveImage(Bitmap bitmap, String name) {
        // paths is emptied first, so if writing fails it stays empty and the returned list is
        // empty too.
        paths.clear();
        List<File> tempList = new ArrayList<>();
        String savePath = getExternalFilesDir(null) + "/picImage/";
        File filePic;
        File savedir = new File(savePath);
        if (!savedir.exists()) {
            savedir.mkdir();
        }
        int kuan = bitmap.getWidth();
        int gao = bitmap.getHeight();
        // The target height uses the bitmap's own ratio, so the result is 1080 px wide; for
        // example, a 960x720 snapshot becomes 1080x810.
        bitmap = compressBitmap(bitmap, 1080, gao * 1080 / kuan);
        String fileName = name + ".jpeg";
        filePic = new File(savedir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.e("saveBitmap", filePic.getPath());
            paths.add(filePic.getPath());
            tempList.add(filePic);
            Log.e("saveImage", "save");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return tempList;
    }

    /**
     * Dispatches on requestCode for album picks, crops and camera shots. It then checks resultCode
     * 1000 separately, whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回码 -1为返回成功  0为返回失败
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", resultCode + "--" + requestCode);
        // 198 is an album pick. The image is saved as 111.jpeg and the frame is refit, while the
        // background is set unfiltered even when the sliders are off neutral.
        if (requestCode == 198 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();

                Log.e("onActivityResult", uri.getPath() + "");
                try {
                    print_bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), uri);
                    saveImage(print_bitmap, "111");
                    int w1 = print_bitmap.getWidth();
                    int h1 = print_bitmap.getHeight();
                    Log.e("print_bitmap", w1 + "--" + h1);
                    ViewGroup.LayoutParams ll1LayoutParams = rl.getLayoutParams();

                    if (w1 > h1) {
                        ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = (ll2LayoutParams.width * h1) / w1;
                        labelLLWidth = ll2LayoutParams.width;
                        labelLLHight = ll2LayoutParams.height;
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);

                    } else if (w1 < h1) {
                        ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = (ll2LayoutParams.width * h1) / w1;
                        labelLLWidth = ll2LayoutParams.width;
                        labelLLHight = (ll2LayoutParams.height * h1) / w1;
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                    } else if (w1 == h1) {
                        ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();

                        if (rl.getWidth() > rl.getHeight()) {
                            ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            fl_edit_bg.setLayoutParams(ll2LayoutParams);
                        } else if (rl.getWidth() < rl.getHeight()) {
                            ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            fl_edit_bg.setLayoutParams(ll2LayoutParams);
                        } else {
                            ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            fl_edit_bg.setLayoutParams(ll2LayoutParams);
                        }

                    }
                    BitmapDrawable bitmap = new BitmapDrawable(print_bitmap);
                    fl_edit_bg.setBackground(bitmap);
                    // Assigns the same list object, so later changes that saveImage makes to paths
                    // are visible through myApplication too.
                    myApplication.paths = paths;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 199) {   //剪切的回调
            if (data != null) {
                try {
                    Uri uri;
                    // 199 is the crop() result. When no URI comes back, it falls back to the file
                    // crop() asked the cropper to write; only print_bitmap and iv_add change, not
                    // the background or the frame size.
                    if (data.getData() == null) {
                        uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "crop_image" + ".JPEG"));
                    } else {
                        uri = data.getData();
                    }
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    print_bitmap = bitmap;
                    iv_add.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == FLAG_CROP_CAREMA && resultCode == Activity.RESULT_OK) {
            try {
                // 200 is a camera shot read from the photoUri set by takePhoto; file is only
                // logged. The shot is saved as 111.jpeg and shared, but the frame is not refit.
                if (mPhotoFile != null) {
                    File file = new File(mPhotoFile.getPath() + "/" + "aaa" + ".jpg");
                    Bitmap bitmap = BitmapUtil.getBitmapFormUri(this, photoUri);
                    Log.e("onActivityResult", file.getAbsolutePath());
                    print_bitmap = bitmap;
                    iv_add.setImageBitmap(bitmap);
                    saveImage(bitmap, "111");
                    myApplication.paths = paths;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 666) {
            // 666 is an album pick that is handed on to cropImage, whose result comes back as 888.
            if (data != null) {
                Uri uri = data.getData();
                cropImage(uri);
            }
        } else if (requestCode == 888) {
            if (data != null) {
                // 888 is the inline crop result carried in the data extra, and it is shown in
                // iv_add only.
                Bundle extras = data.getExtras();
                Bitmap bitmap = extras.getParcelable("data");
                iv_add.setImageBitmap(bitmap);
            }
        }

        // Checked outside the requestCode chain, so any result with code 1000 lands here.
        // print_bitmap is reloaded from the first of myApplication.cropUrls, refit, shown with the
        // current filter, and iv_add is hidden.
        if (resultCode == 1000) {
            if (data != null) {
                isCrop = data.getBooleanExtra("isCrop", false);
                Log.e("isCrop", isCrop + "");
                myApplication.isCrop = data.getBooleanExtra("isCrop", false);
                if (myApplication.cropUrls.size() > 0) {
                    print_bitmap = getBitmap(myApplication.cropUrls.get(0));
                    int w1 = print_bitmap.getWidth();
                    int h1 = print_bitmap.getHeight();
                    Log.e("print_bitmap", w1 + "--" + h1);
                    ViewGroup.LayoutParams ll1LayoutParams = rl.getLayoutParams();

                    if (w1 > h1) {
                        ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = (ll2LayoutParams.width * h1) / w1;
                        labelLLWidth = ll2LayoutParams.width;
                        labelLLHight = ll2LayoutParams.height;
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);

                    } else if (w1 < h1) {
                        ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();
                        ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                        ll2LayoutParams.height = (ll2LayoutParams.width * h1) / w1;
                        labelLLWidth = ll2LayoutParams.width;
                        labelLLHight = (ll2LayoutParams.height * h1) / w1;
                        fl_edit_bg.setLayoutParams(ll2LayoutParams);
                    } else if (w1 == h1) {
                        ViewGroup.LayoutParams ll2LayoutParams = fl_edit_bg.getLayoutParams();

                        if (rl.getWidth() > rl.getHeight()) {
                            ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            fl_edit_bg.setLayoutParams(ll2LayoutParams);
                        } else if (rl.getWidth() < rl.getHeight()) {
                            ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            fl_edit_bg.setLayoutParams(ll2LayoutParams);
                        } else {
                            ll2LayoutParams.width = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            ll2LayoutParams.height = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLWidth = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            labelLLHight = rl.getWidth()-TextConvertUtil.Dp2Px(PicEditActivity.this,40);
                            fl_edit_bg.setLayoutParams(ll2LayoutParams);
                        }

                    }
                    BitmapDrawable bitmap = new BitmapDrawable(handleImageEffect(print_bitmap, mHue, mSaturation, mLum));
                    fl_edit_bg.setBackground(bitmap);
                    iv_add.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Decodes a bitmap from a file path. A file that cannot be opened returns null, and
     * BitmapFactory also yields null for data it cannot decode.
     */
    private Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Set from the isCrop extra of a result with code 1000.
     */
    private boolean isCrop = false;

    /**
     * Returns a brightened copy of the bitmap: each RGB channel becomes c*1.1+30, capped at 255,
     * and alpha is unchanged.
     */
    public Bitmap lineGrey(Bitmap bitmap) {
        int X = bitmap.getWidth();
        int Y = bitmap.getHeight();

        // Pixels are read from the source and written to this mutable ARGB_8888 copy, so the input
        // bitmap is left as it was.
        Bitmap mInBitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int sWait;
        for (int i = 0; i < X; i++) {
            for (int j = 0; j < Y; j++) {
                int color = bitmap.getPixel(i, j);
                int a = color & 0xFF000000;
                int r = (color & 0x00FF0000) >> 16;
                int g = (color & 0x0000FF00) >> 8;
                int b = color & 0x000000FF;

                // For example, 100 becomes 140, and 210 becomes 261, which the checks below cap to
                // 255; any channel of 205 or more ends at 255.
                r = (int) (r * 1.1 + 30);
                g = (int) (g * 1.1 + 30);
                b = (int) (b * 1.1 + 30);
                if (r >= 255) {
                    r = 255;
                }
                if (g >= 255) {
                    g = 255;
                }
                if (b >= 255) {
                    b = 255;
                }
                // Repacks the pixel as ARGB with the original alpha bits kept in place.
                sWait = a | (r << 16) | (g << 8) | b;
                mInBitMap.setPixel(i, j, sWait);
            }
        }

        return mInBitMap;
    }

    /**
     * Draws the source through a zero-saturation colour matrix into a new ARGB_8888 bitmap,
     * leaving the source unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Set by takePhoto and read back when the camera result with code 200 arrives.
     */
    private Uri photoUri = null;

    /**
     * Starts the camera writing to aaa.jpg in DCIM/toux under the app's external files dir, so
     * each shot overwrites the last. Any exception is only printed.
     */
    public void takePhoto() {
        try {
            Intent intent = new Intent();
            try {
                // The 200 result handler loads the photo only when this directory field is
                // non-null.
                mPhotoFile = new File(this.getExternalFilesDir(null).getPath() + "/DCIM/toux/");
                if (!mPhotoFile.exists()) {
                    mPhotoFile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 指定调用相机拍照后照片的储存路径
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The FileProvider authority is the package name plus .provider, and the camera writes
            // through this URI.
            photoUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(this.getExternalFilesDir(null).getPath() + "/DCIM/toux/", "aaa" + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, FLAG_CROP_CAREMA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统图片相册
     *
     * @param requestCode
     */
    public void openSysAlbum(int requestCode) {
        // The caller chooses the request code; 198 and 666 are the pick codes that
        // onActivityResult acts on.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a system crop that writes crop_image.JPEG into the public Pictures dir and also asks
     * for inline data. The 199 handler uses the returned URI, or that file when none comes back.
     */
    private void crop(Uri uri) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String filename = dateFormat.format(new Date());
        Uri destination = Uri.parse(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/Image/" + "aaa" + ".JPEG");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "crop_image" + ".JPEG")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 199);
    }

    /**
     * Maps a file to a MediaStore content URI. A row matched by its DATA path gives a URI built
     * from that row's id; otherwise an existing file is inserted as a new row, and a missing file
     * gives null.
     */
    public Uri getImageContentUri(File path) {
        String filePath = path.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (path.exists()) {
                // ContentValues用于储存需要操作的字段信息
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
