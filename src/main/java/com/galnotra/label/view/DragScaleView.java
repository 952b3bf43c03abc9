package com.galnotra.label.view;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import com.galnotra.label.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The view is its own OnTouchListener. Several instances can be held together as a table through
 * lists.
 */
public class DragScaleView extends View implements View.OnTouchListener, Serializable {
    //  框有8个方向
    private static final int LEFT_TOP = 17, RIGHT_TOP = 18, LEFT_BOTTOM = 19, RIGHT_BOTTOM = 20, TOP = 21, BOTTOM = 23,
            LEFT = 22, RIGHT = 24, CENTER = 25;
    private static final int TOUCH_TWO = 33;
    /**
     * This is static and not final, so changing it changes it for every instance at once.
     */
    private static int timeout = 500;
    //  贴纸边框触及的距离
    private static final int touchDistance = 40;
    private final int totalTime = 800;
    private Bitmap checked;
    //  控制点的宽高
    private int controlImageWidth;
    private int index = -1;
    //是不是要缩放的模式
    private boolean isCanScale = false;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    private int angle = 0;
    private String total_text;
    private List<String> contentTxt = new ArrayList<>();
    private List<Rect> rects = new ArrayList<>();
    private List<LinePoint> linePoints = new ArrayList<>();
    private List<LinePoint> linePoints1 = new ArrayList<>();
    private Rect rectDelIcon = new Rect();
    private Rect rectControlIcon = new Rect();
    private int lineStrokeWidth = 5;
    private int lastClickPosition = -1;
    private long firstClick = 0L;
    private long secondClick = 0L;
    private DeleteView deleteView;
    private int canvasWidth;
    private int canvasHeight;
    //数据表格
    List<List<DragScaleView>> lists = new ArrayList<>();
    // 显示文字
    List<String> data = new ArrayList<>();
    private Handler handler;
    private int rowCount = 4;
    private int columnCount = 4;
    private int count = 0;
    Timer timer;
    private boolean isCheck = false;
    private boolean isFocusableDrawRect = false;
    boolean isLongClickModule = false;
    private OnDoubleClickListener mOnDoubleClickListener;
    private Paint paintBorder,  paintInsideLine;
    private Paint paintTxt;
    private int dragDirection;// 拖拽的方向
    private Activity context;
    private AssetManager mgr;
    private MyApplication myApplication;
    private int offset = 0;
    private int padding = 0;
    protected int lastX;
    protected int lastY;
    float startX;
    float startY;
    private int oldW;
    private int oldh;
    private float width;
    private float height;
    private float parentWidth;
    private float parentHight;
    private Bitmap controlImage;
    private Bitmap controlBitmap;
    private Bitmap bitmap;
    private Bitmap deleteImage;
    private Bitmap delBitmap;
    private Bitmap top_below;
    private Bitmap left_right;
    private Bitmap unChecked;
    /**  比例系数  **/
    private float oriDis = 1;
    private float originalWidth;
    private float originalCenterX;
    private float originalCenterY;

    private int colorAlpha;
    private boolean islock = false;
    private int colorBlate;
    private int biankWidth = 3;// 边框大小
    private boolean isTianc = false;
    private int maxTextSize = 50;
    private float rowHeight;
    private float columnWidth;
    private String text = "";
    private String type = "";
    private String text_type = "guding";
    private String dibian_type = "increase";
    private String guding_or_init = "guding";
    private String text_font = "System default";
    private int textsize = 22;
    private float hang_space = 1;
    private float char_space = 0;
    private String text_style = "";
    private String heibai = "no";
    private String initData = "01";
    private String prefix = "";
    private String suffix = "";
    private int dibian = 1;
    private String char_zuo = "below";
    private String char_location = "center";
    private String bitmapPath = "";
    private TableView tableView;
    private int clickCount = 0;
    StaticLayout layout_2 = null;
    Matrix matrix;
    DashPathEffect dashPathEffect;

    //   屏幕的高度和宽度
    protected int screenHeight, screenWidth;
    /**
     * These are created with the object, so they are non-null even before init runs.
     */
    protected Paint paint = new Paint();
    TextPaint textPaint = new TextPaint(), textPaint1 = new TextPaint();
    String txt = "她一身紫衣，身段曼妙，面容姣好。眉心生有一只晶莹的白玉小角，令她多了一种异样的美丽。\n" +
            "    这是月犀族的女修，很明显修出了一道仙气。实力强大，而她所说的绿陀师兄。就那个在天神书院声如神雷，震的所有人都气血翻腾的绿发人，平日被混沌笼罩，总是在打坐修行。\n" +
            "    “凭那人也配用来与绿陀师兄对比，终究是下界的修士而已，他们不会明白这真正的长生血脉多么的可怕！”有人不屑的撇嘴。\n" +
            "    “这些人懂什么，所谓三千州道州有仙血后裔吗？根本没有一个，永远不会懂真正的仙道世家多么的恐怖！”<";
    long moveX = 0L;
    long moveY = 0L;
    boolean isdouble = false;
    Canvas canvas = new Canvas();
    /**
     * Four intervals give 10 px drawn, 10 px skipped, repeated twice, so one period is 40 px; the
     * phase of 1 starts the pattern 1 px in. DashPathEffect needs an even count of at least two
     * intervals.
     */
    PathEffect effects = new DashPathEffect(new float[]{10f, 10f, 10f, 10f}, 1f);
    private float rotate = 90f;
    private float fromDegrees = 0f;
    private float toDegrees = 90f;
    int height1 = 0;

    /**
     * Every constructor calls init after super, so setup is the same whichever one is used. All of
     * them need an Activity, not a plain Context.
     */
    public DragScaleView(Activity context) {
        super(context);
        init(context);
    }

    public DragScaleView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragScaleView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public void setDeleteView(DeleteView deleteView) {
        this.deleteView = deleteView;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * This variant hands its text to the init overload that takes a string.
     */
    public DragScaleView(Activity context, String text) {
        super(context);
        init(context, text);
    }


    /**
     * This takes a pixel snapshot of the current display. It must be called again after the
     * display size changes.
     */
    protected void initScreenW_H() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * The callback receives the view that was double clicked.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

}
