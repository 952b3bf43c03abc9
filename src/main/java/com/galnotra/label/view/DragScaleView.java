/*
 * Draws one editable label element whose type string picks the content: a grid of cell texts,
 * wrapped text or time, an image, shapes, lines, or two-dimensional and linear barcodes. After the
 * content it draws a border chosen from focus, lock and HomeFragment1's multi-select and save
 * flags. A press records the start bounds and the touched edge, focuses this view among its
 * FrameLayout siblings and arms a long-press timer and a double-tap check; moves go to delDrag,
 * which moves or resizes by edge and angle. A release reports a tap, or broadcasts the drag's end
 * and appends a saved template to myApplication.data. Grid edits keep contentTxt in row-major
 * order.
 */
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.galnotra.label.R;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.ScreenUtils;
import com.galnotra.label.uitls.TextConvertUtil;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import com.galnotra.label.uitls.BmpUtil;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import com.google.zxing.BarcodeFormat;
import com.galnotra.label.uitls.CodeCreateUtil;
import android.view.MotionEvent;
import com.galnotra.label.uitls.CheckCodeUtil;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.galnotra.label.dialog.UpdateBiaogeDialog;
import com.galnotra.label.uitls.DialogUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

/**
 * The view is its own OnTouchListener. Several instances can be held together as a table through
 * lists.
 *
 * A draggable label element. It draws text, time, a line, a dashed line or a circle, along with a
 * selection border set by focus, lock and the multi-select and save flags in HomeFragment1.
 *
 * 这是一个可以拖动缩放图片位置的自定义view
 *
 * This view draws a barcode that fills its canvas and then marks its focus, lock or selection
 * state with a border.
 */
public class DragScaleView extends View implements View.OnTouchListener, Serializable {
    //  框有8个方向
    private static final int LEFT_TOP = 17, RIGHT_TOP = 18, LEFT_BOTTOM = 19, RIGHT_BOTTOM = 20, TOP = 21, BOTTOM = 23,
            LEFT = 22, RIGHT = 24, CENTER = 25;
    /**
     * Equals 0x21, the value onTouch stores in dragDirection when a second finger goes down.
     * delDrag has no case for 33, so a two-finger move changes nothing itself, and the view is
     * laid out again at the bounds captured for that finger.
     */
    private static final int TOUCH_TWO = 33;
    /**
     * Delay in milliseconds before the click-count check posted on each press runs. Presses that
     * land inside this window add to clickCount, so two presses within 500 ms count as a double
     * tap, and three count as neither a single nor a double.
     */
    private static int timeout = 500;
    //  贴纸边框触及的距离
    private static final int touchDistance = 40;
    private final int totalTime = 800;
    /**
     * Icons drawn at the top-right corner in multi-select mode: checked when isCheck is true,
     * unChecked otherwise. Both init variants decode both icons from resources.
     */
    private Bitmap checked;
    //  控制点的宽高
    private int controlImageWidth;
    /**
     * 下标
     */
    private int index = -1;
    //是不是要缩放的模式
    private boolean isCanScale = false;
    //图片高度
    private int mDrawableWidth;
    /**
     * Size of the top_below handle icon. The border helpers place the side handle against the
     * right edge, centred vertically with half this height, and the lower handle centred on the
     * bottom edge with half the icon width.
     */
    private int mDrawableHeight;
    /**
     * These four bounds are copied from the view at each press by getDOWNData. right and bottom
     * may move them during a resize drag, and delDrag then lays the view out at them for every
     * drag that is not a plain move, so they are the source of truth for edge resizing.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    /**
     * Rotation in degrees. setAngle1 cycles it through 0, 90, 180 and 270, most draw methods copy
     * it into the view rotation, and delDrag, right and bottom map finger deltas through it. Any
     * other value is kept, but none of their angle branches match it.
     */
    private int angle = 0;
    private String total_text;
    // 每个单元格内容
    //去掉由\n影响的字段
    //表格内容
    private List<String> contentTxt = new ArrayList<>();
    /**
     * These are the hit areas checked by isDouble; the index of a hit is stored in
     * lastClickPosition.
     *
     * Indexes into rects are passed to showUpdateText, which uses them as indexes into contentTxt,
     * so the two lists must line up cell for cell.
     */
    private List<Rect> rects = new ArrayList<>();
    /**
     * Inner divider segments built by calculateColumns: first columnCount - 1 vertical lines, then
     * rowCount - 1 horizontal lines, each spanning the padded grid from edge to edge.
     */
    private List<LinePoint> linePoints = new ArrayList<>();
    /**
     * One rectangle per cell in row-major order, without padding, built by calculateColumns1.
     * drawFramework fills the one at index in blue, so index must stay below rowCount ×
     * columnCount whenever that fill is enabled.
     */
    private List<LinePoint> linePoints1 = new ArrayList<>();
    private Rect rectDelIcon = new Rect();
    private Rect rectControlIcon = new Rect();
    /**
     * 边框线(加粗)
     */
    private int lineStrokeWidth = 5;
    /**
     * Cell index under the first press of a grid tap sequence, or -1. The double-tap check opens
     * the cell editor only when the second press lands in this same cell, and then resets it to
     * -1. At each press it is also handed to the pressed grid as its selected cell.
     */
    private int lastClickPosition = -1;
    private long firstClick = 0L;
    private long secondClick = 0L;
    private DeleteView deleteView;
    //画布的宽度
    private int canvasWidth;
    //画布的高度
    private int canvasHeight;
    //数据表格
    List<List<DragScaleView>> lists = new ArrayList<>();
    // 显示文字
    List<String> data = new ArrayList<>();
    /**
     * Created by init on the constructing thread, so the click-count runnable posted in onTouch
     * runs on that thread's looper. removeCallbacksAndMessages(null) inside that runnable clears
     * every pending post on this handler, which is how only one check runs per burst of presses.
     */
    private Handler handler;
    /**
     * 行
     *
     * The grid defaults to 4 rows by 4 columns until it is set.
     */
    private int rowCount = 4;
    /**
     * 列
     */
    private int columnCount = 4;
    /**
     * Presses on a grid since the last move. Only the press that raises it to 1 records firstClick
     * and lastClickPosition; ACTION_MOVE resets it to 0, so after any drag the next press starts a
     * new sequence.
     */
    private int count = 0;
    /**
     * Long-press timer scheduled for 1000 ms on each press. It is cancelled by a move of more than
     * 5 px from the press point, by release and by a detected double tap, so the row and column
     * dialog opens only for a still hold.
     */
    Timer timer;
    //是否选中
    private boolean isCheck = false;
    /**
     * 绘制矩形
     *
     * Selects which border colour the draw methods use: colorBlate when true, colorAlpha when
     * false.
     */
    //是否聚焦，默认false
    private boolean isFocusableDrawRect = false;
    boolean isLongClickModule = false;
    private OnDoubleClickListener mOnDoubleClickListener;
    /**
     * 边框笔
     *
     * 内部线笔
     */
    private Paint paintBorder,  paintInsideLine;
    /**
     * 画笔   默认20px
     */
    private Paint paintTxt;
    /**
     * Touch zone reported by getDirection for the current gesture: 17 to 20 for corners, 21 to 24
     * for edges, 25 inside, 100 elsewhere, 33 while two fingers are down, and 0 after release.
     * delDrag branches on it for every move.
     */
    private int dragDirection;// 拖拽的方向
    /**
     * The hosting Activity, used for broadcasts, toasts, asset fonts, sp conversion,
     * startActivityForResult and runOnUiThread.
     */
    private Activity context;
    private AssetManager mgr;
    private MyApplication myApplication;
    // 触摸位移容差offset
    private int offset = 0;
    /**
     * 内边距
     */
    private int padding = 0;
    /**
     * Raw screen coordinates of the previous event. delDrag takes dx and dy against them and then
     * overwrites them, so each move applies only the change since the last one. Example: raw x 300
     * at the press, then 310 and 315 on two moves, gives dx 10 and then 5.
     */
    protected int lastX;
    protected int lastY;
    /**
     * View-local point of the press. ACTION_MOVE measures distance from it to decide whether to
     * cancel the long press, onTouch returns true when an event is exactly at it, and the
     * double-tap check looks up the grid cell that contains it.
     */
    float startX;
    float startY;
    private int oldW;
    private int oldh;
    /**
     * 宽度
     */
    // 得到控件的长和宽
    private float width;
    /**
     * 高度
     */
    private float height;
    private float parentWidth;
    private float parentHight;
    /**
     * Decoded from the same resource as top_below. setBitmapBorder and setLockCheck draw it as the
     * lower handle centred on the bottom edge, and both lock borders also draw it at the top-left
     * corner.
     */
    private Bitmap controlImage;
    private Bitmap controlBitmap;
    /**
     * Image for the img type. drawCode_one also stores each linear barcode it renders here, so for
     * those types getBitmap returns the most recent rendering, and setBitmap1 and recycle act on
     * it.
     */
    private Bitmap bitmap;
    private Bitmap deleteImage;
    private Bitmap delBitmap;
    /**
     * Handle icons decoded in init. left_right marks the right-edge handle in every border that
     * shows handles, and top_below supplies the sizes kept in mDrawableWidth and mDrawableHeight.
     */
    private Bitmap top_below;
    private Bitmap left_right;
    private Bitmap unChecked;
    /**  比例系数  **/
    private float oriDis = 1;
    /**
     * 原始宽度
     */
    private float originalWidth;
    /**
     * 原始中间点 X轴
     */
    private float originalCenterX;
    /**
     * 原始中间点 Y轴
     */
    private float originalCenterY;

    private int colorAlpha;
    /**是否固定**/
    //是否锁定
    private boolean islock = false;
    private int colorBlate;
    /**
     * Stroke width in px for shape outlines and for solid and dashed lines. setBiankWidth does not
     * invalidate, so a change shows only on the next redraw that something else requests.
     */
    private int biankWidth = 3;// 边框大小
    //是否填充
    private boolean isTianc = false;
    private int maxTextSize = 50;
    /**
     * 行高
     */
    private float rowHeight;
    /**
     * 列宽
     */
    private float columnWidth;
    // 文本
    private String text = "";
    /**
     * Selects the onDraw branch. Any value without a case, including the initial empty string,
     * draws nothing, not even a border. Resize and tap handling also branch on the same strings.
     */
    private String type = "";
    private String text_type = "guding";
    private String dibian_type = "increase";
    private String guding_or_init = "guding";
    private String text_font = "System default";
    /**
     * 文字大小
     */
    // 系统字体大小
    private int textsize = 22;
    /**
     * Line spacing multiplier passed to StaticLayout by drawText and drawTime. At 1 the font's own
     * line height is used, and 1.5 makes each line half as tall again. The resize paths in right,
     * suoxiao1 and fangda1 build their layouts with 1.0 instead.
     */
    private float hang_space = 1;
    private float char_space = 0;
    /**
     * Checked by substring in drawText and drawTime: cuti turns on fake bold, xieti skews glyphs
     * by -0.25, xiahuaxian underlines and shanchuxian strikes through, so one string can combine
     * several flags. The same string is passed to createBarcode for linear codes.
     */
    private String text_style = "";
    /**
     * Only the exact value "yes" switches text and time to white glyphs on a canvas filled black;
     * any other value draws black text on the existing background.
     */
    private String heibai = "no";
    private String initData = "01";
    private String prefix = "";
    private String suffix = "";
    private int dibian = 1;
    private String char_zuo = "below";
    private String char_location = "center";
    private String bitmapPath = "";
    private TableView tableView;
    /**
     * Presses counted since the last click-count check. The check treats 1 as a single tap and 2
     * as a double tap, ignores larger counts and then resets it to 0.
     */
    private int clickCount = 0;
    /**
     * Most recent StaticLayout, built by drawText, drawTime, right, suoxiao1 or fangda1.
     * setMoreCheckPress, setBitmapBorder and delDrag read its height for text and time elements,
     * so it must exist before they run; drawText and drawTime build it first on every draw.
     */
    StaticLayout layout_2 = null;
    //进行原图的缩放、移动、旋转等操作。
    Matrix matrix;
    /**
     * 虚线配置边框
     */
    DashPathEffect dashPathEffect;

    //   屏幕的高度和宽度
    /**
     * 屏幕宽度
     */
    // 屏幕宽度
    protected int screenHeight, screenWidth;
    /**
     * Shared anti-aliased paint for bitmap drawing, with stroke 1 after init. right sets its text
     * size when measuring barcode captions, and that size stays on the paint for later drawing.
     */
    protected Paint paint = new Paint();
    /**
     * textPaint serves text drawing and the text resize paths; textPaint1 serves time drawing
     * only.
     */
    TextPaint textPaint = new TextPaint(), textPaint1 = new TextPaint();
    String txt = "她一身紫衣，身段曼妙，面容姣好。眉心生有一只晶莹的白玉小角，令她多了一种异样的美丽。\n" +
            "    这是月犀族的女修，很明显修出了一道仙气。实力强大，而她所说的绿陀师兄。就那个在天神书院声如神雷，震的所有人都气血翻腾的绿发人，平日被混沌笼罩，总是在打坐修行。\n" +
            "    “凭那人也配用来与绿陀师兄对比，终究是下界的修士而已，他们不会明白这真正的长生血脉多么的可怕！”有人不屑的撇嘴。\n" +
            "    “这些人懂什么，所谓三千州道州有仙血后裔吗？根本没有一个，永远不会懂真正的仙道世家多么的恐怖！”<";
    /**
     * Accumulated absolute offsets from the press point over all move events, not per-move deltas,
     * so they grow quickly: three moves each 4 px from the press add 12. ACTION_UP treats the
     * gesture as a tap while both stay at 10 or less.
     */
    long moveX = 0L;
    long moveY = 0L;
    /**
     * Press time in milliseconds. A release within 200 ms of it counts as a tap whatever the
     * movement, so a quick flick never resizes or saves a snapshot.
     */
    private long downTime = 0L;
    boolean isdouble = false;
    Canvas canvas = new Canvas();
    PathEffect effects = new DashPathEffect(new float[]{10f, 10f, 10f, 10f}, 1f);
    /**
     * Step for xuanzhuang. After each animation fromDegrees takes the value of toDegrees and
     * toDegrees grows by this step, so successive calls animate 0 to 90, then 90 to 180, and so on
     * without limit.
     */
    private float rotate = 90f;
    //旋转角度
    private float fromDegrees = 0f;
    private float toDegrees = 90f;
    int height1 = 0;

    /**
     * The one-, two- and three-argument constructors run the short init, which sets icons,
     * colours, the touch listener and the shared paint. It skips the grid paints, the initial
     * blank cells and the delete and move icons; drawBiaoge creates the grid paints and pads the
     * cells itself on each draw.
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
     * Runs the full init, which also builds the grid paints, pads the cells and decodes the delete
     * and move icons. The text argument is not stored, so callers set the content afterwards with
     * setText.
     */
    public DragScaleView(Activity context, String text) {
        super(context);
        init(context, text);
    }


    /**
     * Reads the display size in pixels. moveshang, moveRight, right and bottom clamp against these
     * values, not against the parent's size.
     */
    protected void initScreenW_H() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }



    /**
     * Does everything init(Activity) does, then builds paintTxt at 20 px, paintInsideLine and
     * paintBorder as 5 px black strokes copied from it, pads contentTxt to rows × columns with
     * blank cells, loads the delete and move icons, and replaces screenWidth with
     * ScreenUtils.getWidth.
     */
    private void init(Activity context, String text) {
        matrix = new Matrix();
        top_below = BitmapFactory.decodeResource(getResources(), R.drawable.top_below);
        left_right = BitmapFactory.decodeResource(getResources(), R.drawable.left_right);
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.checked);
        unChecked = BitmapFactory.decodeResource(getResources(), R.drawable.unchecked);
        mDrawableWidth = top_below.getWidth();
        mDrawableHeight = top_below.getHeight();
        controlImageWidth = mDrawableWidth/2;
        controlImage = BitmapFactory.decodeResource(getResources(), R.drawable.top_below);
        mDrawableWidth = controlImage.getWidth();
        mDrawableHeight = controlImage.getHeight();
        controlImageWidth = mDrawableWidth/2;
        colorBlate = getResources().getColor(R.color.blate );
        colorAlpha = getResources().getColor(R.color.alpha );
        Log.e("init", "init");
        setOnTouchListener(this);
        initScreenW_H();
        // The application object returned here is the one whose dragScaleView and data fields
        // onTouch writes.
        myApplication = MyApplication.getIntence();
        this.context = context;
        mgr = context.getAssets();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        handler = new Handler();

        paintTxt = new Paint();
        paintBorder = new Paint();
        paintInsideLine = new Paint();
        paintTxt.setAntiAlias(true);
        paintTxt.setTextAlign(Paint.Align.LEFT);
        paintTxt.setTextSize(20);

        dashPathEffect = new DashPathEffect(new float[]{4, 4}, 0);
        paintInsideLine.set(paintTxt);
        paintInsideLine.setStyle(Paint.Style.STROKE);
        paintInsideLine.setColor(Color.BLACK);
        paintInsideLine.setStrokeWidth(lineStrokeWidth);


        paintBorder.set(paintTxt);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.BLACK);
        //加粗的线
        paintBorder.setStrokeWidth(lineStrokeWidth);

        initTableSize();
        delBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete);
        controlBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_move);
        screenWidth = ScreenUtils.getWidth(getContext());
    }
    /**
     * Only the background resource changes; the content drawn by onDraw is the same.
     */
    public void clearBg(){
        Log.e("clearBg", "clearBg");
        setBackgroundResource(R.drawable.bg_dashgap1);
    }
    public void setBg(){
        Log.e("setBg", "setBg");
        setBackgroundResource(R.drawable.bg_dashgap);
    }

    private void init(Activity context) {
        matrix = new Matrix();
        top_below = BitmapFactory.decodeResource(getResources(), R.drawable.top_below);
        left_right = BitmapFactory.decodeResource(getResources(), R.drawable.left_right);
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.checked);
        unChecked = BitmapFactory.decodeResource(getResources(), R.drawable.unchecked);
        mDrawableWidth = top_below.getWidth();
        mDrawableHeight = top_below.getHeight();
        controlImageWidth = mDrawableWidth/2;
        controlImage = BitmapFactory.decodeResource(getResources(), R.drawable.top_below);
        mDrawableWidth = controlImage.getWidth();
        mDrawableHeight = controlImage.getHeight();
        controlImageWidth = mDrawableWidth/2;
        colorBlate = getResources().getColor(R.color.blate );
        colorAlpha = getResources().getColor(R.color.alpha );
        Log.e("init", "init");
        setOnTouchListener(this);
        initScreenW_H();
        myApplication = MyApplication.getIntence();
        this.context = context;
        mgr = context.getAssets();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        handler = new Handler();
    }
    /**
     * Caches the new size. canvasWidth and canvasHeight are the size that shapes and codes are
     * scaled to, width and height span the grid inside the padding, and the cell sizes follow.
     * Both operands of w / columnCount are int, so the cell size is truncated: w = 301 with 4
     * columns gives 75.0 and leaves 1 px, while addColumn and the other grid edits divide the
     * float width and keep the fraction.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("onSizeChanged", w+"--"+h + "***" + oldw + "--" + oldh);
        canvasWidth = w;
        canvasHeight = h;
        this.oldW = oldw;
        this.oldh = oldh;
        width = w - padding * 2;
        height = h - padding * 2;
        columnWidth = w / columnCount;
        rowHeight = h / rowCount;

        originalWidth = w;
        originalCenterX = w / 2;
        originalCenterY = h / 2;
    }

    /**
     * Uses View's default measurement, so the size follows the layout params that right, bottom,
     * suoxiao1 and fangda1 write.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.e("onMeasure", widthMeasureSpec+"--"+heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("onLayout", changed+"--"+left+"--"+top+"--"+right+"--"+bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Dispatches on type. barcode draws a QR code from text, datamatrix and pdf417 have their own
     * methods, and each linear format passes its own name to drawCode_one, which validates text
     * for that format. Every branch paints its content scaled to the view and then the state
     * border.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("onDraw", type+"--"+text + "--" + getLeft() + "--" + getTop() + "--" + getRight() + "--" + getBottom() + "--" + canvas.getHeight() + "--" + canvas.getWidth());
        switch (type) {
            case "img": //图片
                drawImg(canvas);
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "text":
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                drawText(canvas);
                break;
            case "time":
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                drawTime(canvas);
                break;
            case "biaoge":
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight()+ "--" + getLeft() + "--" + getTop());
                drawBiaoge(canvas);
                break;
            case "yuanx":
                drawyuanx(canvas);
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "yuanjiao_jux"://圆角矩形
                drawyuanjiao_jux(canvas);
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "jux"://矩形
                drawjux(canvas);
                Log.e("onDraw_jux", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "line"://实线
                drawshixian(canvas);
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "xu_line"://虚线
                drawXuxian(canvas);
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "barcode":
                drawCode(canvas, text);
                Log.e("onDraw", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "datamatrix":
                drawCode_datamatrix(canvas, "datamatrix");
                Log.e("onDraw-datamatrix", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "pdf417":
                drawCode_pdf417(canvas, "pdf417");
                Log.e("onDraw-pdf417", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "CODE_128":
                drawCode_one(canvas, "CODE_128");
                Log.e("onDraw-CODE_128", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "ITF":
                drawCode_one(canvas, "ITF");
                Log.e("onDraw-ITF", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "EAN_8":
                drawCode_one(canvas, "EAN_8");
                Log.e("onDraw-EAN_8", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "UPC_A":
                drawCode_one(canvas, "UPC_A");
                Log.e("onDraw-UPC_A", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "UPC_E":
                drawCode_one(canvas, "UPC_E");
                Log.e("onDraw-UPC_E", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "CODABAR":
                drawCode_one(canvas, "CODABAR");
                Log.e("onDraw-CODABAR", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "CODE_39":
                drawCode_one(canvas, "CODE_39");
                Log.e("onDraw-CODE_39", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "CODE_93":
                drawCode_one(canvas, "CODE_93");
                Log.e("onDraw-CODE_93", canvas.getWidth()+"--"+canvas.getHeight());
                break;
            case "EAN_13":
                drawCode_one(canvas, "EAN_13");
                Log.e("onDraw-EAN_13", canvas.getWidth()+"--"+canvas.getHeight());
                break;
        }
    }

    /**
     * Builds fresh paints on every call, with text sized from textsize in sp, then runs the grid
     * steps in order: pad cells, compute divider lines and cell rectangles, draw the frame and any
     * blue cell, compute hit rectangles, then draw text. This order puts text above the blue fill
     * and keeps the hit areas matched to the grid just drawn.
     */
    private void drawBiaoge(Canvas canvas) {
        Log.e("drawBiaoge", rowCount+"--"+columnCount);

        paintTxt = new Paint();
        paintBorder = new Paint();
        paintInsideLine = new Paint();
        paintTxt.setAntiAlias(true);
        paintTxt.setTextAlign(Paint.Align.LEFT);
        paintTxt.setTextSize(TextConvertUtil.sp2px(context, textsize));
        //添加字体的颜色
        paintTxt.setColor(Color.BLACK);

        dashPathEffect = new DashPathEffect(new float[]{4, 4}, 0);
        paintInsideLine.set(paintTxt);
        paintInsideLine.setStyle(Paint.Style.STROKE);
        paintInsideLine.setColor(Color.BLACK);
        paintInsideLine.setStrokeWidth(lineStrokeWidth);


        paintBorder.set(paintTxt);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.BLACK);
        //加粗的线
        paintBorder.setStrokeWidth(lineStrokeWidth);
        // Fills the missing blank cells up to rows x columns, so existing cell text survives
        // every redraw.
        initTableSize();
        // Applies the padding field as the view's padding on every draw; with padding 0 the grid
        // fills the whole view.
        setPadding(padding, padding, padding, padding);
        calculateColumns();
        calculateColumns1();
        drawFramework(canvas);
        calculateRects();
        drawContent(canvas);

        // Border choice shared by every draw method. Focused: locked draws setLockCheck in
        // colorBlate, multi-select draws the dashed frame with a checked or unchecked icon,
        // otherwise setBitmapBorder in colorBlate. Not focused: locked draws setBitmapBorder in
        // colorAlpha while HomeFragment1.isSave is set and setLockUnCheck otherwise; multi-select
        // draws setMoreUnCheckPress; otherwise setBitmapBorder in colorAlpha.
        if (isFocusableDrawRect) {

            if (islock) {
                setLockCheck(canvas, colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("drawText", ""+isCheck());
                    if (isCheck()) {
                        setMoreCheckPress(canvas, true);
                    } else {
                        setMoreCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas, colorBlate);
                }
            }
        }
        else {
            if (islock) {
                Log.e("islock", ""+HomeFragment1.isSave);
                if (HomeFragment1.isSave) {
                    setBitmapBorder(canvas, colorAlpha);
                } else {
                    setLockUnCheck(canvas, colorAlpha);
                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck", ""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas, colorAlpha);
                }
            }
        }

    }

    private void drawBitmap(Canvas canvas) {
        // 删除按钮画在左上角, 移动按钮画在右下角
        canvas.drawBitmap(delBitmap,0,0,paintTxt);
        canvas.drawBitmap(controlBitmap, this.getWidth() - controlBitmap.getWidth(), this.getHeight() - controlBitmap.getHeight(), paintTxt);
    }

    /**
     * 内容为空时, 按行列数填充空白单元格
     */
    private void initTableSize() {
        // Only appends, never trims. With a 4 × 4 grid and 10 stored cells it adds 6 blank
        // strings; with more cells than rows × columns it leaves the extras in place, and
        // drawContent reads only the first rows × columns of them.
        if (getContentTxt().size() < rowCount * columnCount) {
            for (int i = contentTxt.size(); i < rowCount * columnCount; i++) {
                if (i == 0) {
                    contentTxt.add(" ");
                } else {
                    contentTxt.add(" ");
                }
            }
        }
    }

    /**
     * 计算内部的竖线和横线
     */
    private void calculateColumns() {
        // Clears and refills linePoints from the current columnWidth and rowHeight. With 4 columns
        // 100 wide and padding 0 the verticals sit at x = 100, 200 and 300, each running from the
        // top padding down to height + padding.
        linePoints.clear();
        for (int i = 1; i < columnCount; i++) {
            LinePoint linePoint = new LinePoint();
            linePoint.setX1(columnWidth * i + padding);
            linePoint.setY1(padding + 0f);
            linePoint.setX2(columnWidth * i + padding);
            linePoint.setY2(height + padding);
            linePoints.add(linePoint);
        }
        for (int i = 1; i < rowCount; i++) {
            LinePoint linePoint = new LinePoint();
            linePoint.setX1(padding + 0f);
            linePoint.setY1(rowHeight * i + padding);
            linePoint.setX2(width + padding);
            linePoint.setY2(rowHeight * i + padding);
            linePoints.add(linePoint);
        }
    }

    /**
     * 计算每个单元格的左上角和右下角
     */
    private void calculateColumns1() {
        // Rebuilt from scratch on every draw, so removals made elsewhere are overwritten. The cell
        // in row i and column j lands at index i × columnCount + j, the same position its text has
        // in contentTxt.
        linePoints1.clear();
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                LinePoint linePoint = new LinePoint();
                linePoint.setX1(j * columnWidth);
                linePoint.setY1(i * rowHeight);
                linePoint.setX2((j + 1) * columnWidth);
                linePoint.setY2((i + 1) * rowHeight);
                linePoints1.add(linePoint);
            }
        }
    }

    /**
     * 画外框和内部线, 选中的单元格填充蓝色
     */
    private void drawFramework(Canvas canvas) {
        // Draws the outer rectangle first, then each inner divider as its own path, all with the 5
        // px black stroke. The blue fill comes after the lines, so it covers the selected cell's
        // borders, and before drawContent, so that cell's text shows over it.
        Log.e("drawFramework", ""+padding);
        canvas.drawRect(padding, padding, padding + width, height + padding, paintInsideLine);
        Log.e("drawFramework", ""+linePoints1.size());
        for (int i = 0; i < linePoints.size(); i++) {
            LinePoint linePoint = linePoints.get(i);
            Path path = new Path();
            path.moveTo(linePoint.getX1(), linePoint.getY1());
            path.lineTo(linePoint.getX2(), linePoint.getY2());
            canvas.drawPath(path, paintInsideLine);
            Log.e("linePoints", linePoint.getX1()+"--"+linePoint.getY1()+"--"+linePoint.getX2()+"--"+linePoint.getY2());
        }
        if (index >= 0 && HomeFragment1.isUpdateBule) {
            Paint bluePaint = new Paint();
            bluePaint.setColor(Color.BLUE);
            bluePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(linePoints1.get(index).getX1(), linePoints1.get(index).getY1(),
                    linePoints1.get(index).getX2(), linePoints1.get(index).getY2(), bluePaint);
        }
    }

    /**
     * 画每个单元格的文字
     */
    private void drawContent(Canvas canvas) {
        // Reads exactly rowCount × columnCount entries, which initTableSize has just ensured
        // exist. Cell i sits at column i % columnCount and row i / columnCount: with 4 columns, i
        // = 6 is row 1, column 2, so its left edge is at 2 × columnWidth.
        Log.e("drawContent", contentTxt.size()+"--");
        for (int i = 0; i < columnCount * rowCount; i++) {
            Log.e("drawContent", contentTxt.get(i));
            canvas.drawText(contentTxt.get(i),
                    getTextStartX(i % columnCount * columnWidth, paintTxt, contentTxt.get(i)),
                    getTextBaseLine(i / columnCount * rowHeight, paintTxt), paintTxt);
        }
    }

    /**
     * 文字的起始X: 放得下时居中, 否则靠左
     */
    private float getTextStartX(float startX, Paint paint, String text) {
        // Centres the text horizontally in its cell when its measured width fits. Empty text, or
        // text wider than the cell, starts at the cell's left plus four border stroke widths, 20
        // px with the 5 px stroke, plus padding. Example: columnWidth 100 and a 40 px string give
        // startX + 30.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        if (TextUtils.isEmpty(text)) {
            return startX + paintBorder.getStrokeWidth() * 4 + padding;
        } else if (rect.width() > columnWidth) {
            return startX + paintBorder.getStrokeWidth() * 4 + padding;
        } else {
            return startX + (columnWidth - rect.width()) / 2 + padding;
        }
    }

    /**
     * 文字在单元格内垂直居中的基线
     */
    private float getTextBaseLine(float top, Paint paint) {
        // Puts the middle of the font box at the cell's vertical centre: baseline = (top + top +
        // rowHeight - fontMetrics.bottom - fontMetrics.top) / 2. Example: top 0, rowHeight 100,
        // font top -30 and bottom 8 give (0 + 100 - 8 + 30) / 2 = 61, so the glyph box spans 31 to
        // 69 around the centre at 50.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (top + (rowHeight + top) - fontMetrics.bottom - fontMetrics.top) / 2 + padding;
    }

    /**
     * Hit rectangles for every cell in the same row-major order, with padding added and cast to
     * int. Rect.contains includes the left and top edges but excludes the right and bottom ones,
     * so a point on a shared edge belongs to only one cell.
     */
    private void calculateRects() {
        rects.clear();
        for (int i = 0; i < columnCount * rowCount; i++) {
            Rect rect = new Rect();
            rect.left = (int) (i % columnCount * columnWidth + padding);
            rect.top = (int) (i / columnCount * rowHeight + padding);
            rect.right = (int) (i % columnCount * columnWidth + columnWidth + padding);
            rect.bottom = (int) (i / columnCount * rowHeight + rowHeight + padding);
            rects.add(rect);
        }
    }


    /**
     * 添加列
     */
    public void addColumn() {
        // Capped at 8 columns with a toast. After columnCount is raised, a blank is inserted
        // before every position that is a multiple of the new count, and each insert shifts the
        // later cells along. Example with 2 × 2 cells a, b, c, d: columns become 3, i = 3 inserts
        // at 2 giving a, b, _, c, d, and i = 6 inserts at 5 giving a, b, _, c, d, _.
        if(columnCount==8){
            Toast.makeText(getContext(),"最多可以设置8列",Toast.LENGTH_SHORT).show();
            return;
        }
        columnCount++;
        for (int i = 1; i < rowCount * columnCount + 1; i++) {
            if (i % columnCount == 0) {
                contentTxt.add(i-1, " ");
            }
        }
        // Divides the float width, so the new column width keeps its fraction; the redraw makes
        // drawBiaoge rebuild lines and hit rectangles for the new count.
        columnWidth = width / columnCount;
        invalidate();
    }

    /**
     * 减去列
     */
    public void subtractColumn() {
        // Stops at one column. A grid with a single row simply drops its last cell.
        if(columnCount==1){
            return;
        }
        Log.e("subtractColumn", contentTxt.size()+"--"+rowCount+"--"+columnCount);
        columnCount--;
        int num=contentTxt.size();
        if (rowCount==1) {
            contentTxt.remove(num - 1);
        }else {
            // Runs from the end, so a removal doesn't shift the cells still to be visited: the
            // last cell of each row goes. linePoints1 loses the same indexes here and is rebuilt
            // from scratch on the next draw.
            for(int i=contentTxt.size();i>=1;i--) {
                // Example with 2 rows a, b, x and c, d, y going from 3 columns to 2: i = 6 removes
                // y, i = 3 removes x, leaving a, b, c, d in two rows of two.
                if (i % (columnCount + 1) == 0) {
                    Log.e("columnCount", contentTxt.size()+"--"+i+"--"+columnCount);
                    contentTxt.remove(i - 1);
                    linePoints1.remove(i-1);
                }
            }
        }

        columnWidth = width / columnCount;
        invalidate();
    }

    /**
     * add rows
     */
    public void addRow() {
        // Capped at 8 rows with a toast. It appends one blank per column at the end of the list,
        // which in row-major order is exactly the new bottom row.
        if(rowCount==8){
            Toast.makeText(getContext(),"最多可以设置8行",Toast.LENGTH_SHORT).show();
            return;
        }
        rowCount++;
        for (int i = 0; i < columnCount; i++) {
            contentTxt.add(" ");
        }
        rowHeight = height / rowCount;
        invalidate();
    }

    /**减少行**/
    public void subtractRow() {

        // Stops at one row; otherwise drops the last columnCount cells, which form the bottom row.
        if (rowCount == 1) {
            return;
        }
        rowCount--;

        for (int i = 0; i < columnCount; i++) {

            contentTxt.remove(contentTxt.size() - 1);
            linePoints1.remove(contentTxt.size() - 1);

        }
        // Clears the blue cell selection, so drawFramework does not try to fill a cell index that
        // belonged to the removed row.
        HomeFragment1.isUpdateBule = false;
        setIndex(-1);
        Log.e("subtractRow", linePoints1.size() + "");
        rowHeight = (float) (height / rowCount);
        invalidate();
    }

    /**绘制文本**/
    private void drawText(Canvas canvas) {
        // Wraps text to the view width with textPaint. Every style flag is set or cleared on each
        // draw, so removing a flag from text_style takes effect on the next redraw. A font other
        // than "System default" is loaded from assets as fonts/<name>.ttf on each draw. The layout
        // is drawn at the view's origin, followed by the state border.
        Log.e("drawText", height + "--" + canvas.getHeight());

        canvas.save();
        //设置文本大小，要转换为sp
        textPaint.setTextSize(TextConvertUtil.sp2px(context, textsize));
        String style=getText_style();
        String text_font=getText_font();
        Log.e("drawText", text_font + "--" +style);
        if (style.contains("cuti")){
            textPaint.setFakeBoldText(true);
        }else {
            textPaint.setFakeBoldText(false);
        }
        if (style.contains("xieti")){
            textPaint.setTextSkewX(-0.25f);//若为斜体，则设置文字倾斜25%
        }else {
            textPaint.setTextSkewX(0);
        }

        if (style.contains("xiahuaxian")){
            textPaint.setUnderlineText(true);
        }else {
            textPaint.setUnderlineText(false);
        }
        if (style.contains("shanchuxian")){
            textPaint.setStrikeThruText(true);//设置字体删除线
        }else {
            textPaint.setStrikeThruText(false);
        }
        AssetManager mgr=context.getAssets();
        if (text_font.equals("System default")){
            textPaint.setTypeface(Typeface.DEFAULT);//设置默认字体为正常字体
        }else {
            textPaint.setTypeface(Typeface.createFromAsset(mgr,"fonts/"+text_font+".ttf"));//设置字体  正常
        }

        int baseline= canvasHeight/2+(int)textPaint.descent()-(int)textPaint.ascent();

        // Copies the stored angle into the view rotation on each draw, so setAngle takes effect
        // through the redraw it requests.
        setRotation(getAngle());
         // Wraps the text at canvasWidth with the line spacing hang_space and the letter spacing
         // char_space (in ems), without font padding; "heibai" draws it white on black. The
         // layout height then sets the text border and handle positions.
         textPaint.setLetterSpacing(char_space);
         textPaint.setColor(heibai.equals("yes") ? Color.WHITE : Color.BLACK);
         if (heibai.equals("yes")) canvas.drawColor(Color.BLACK);
         layout_2 =new StaticLayout(text, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, hang_space, 0.0F, false);
        Log.e("dragScaleView", layout_2.getHeight()+"--"+getCanvasWidth()+"--"+getCanvasHeight());
        Bitmap bitmap = Bitmap.createBitmap(getCanvasWidth(), layout_2.getHeight(), Bitmap.Config.ARGB_8888);
        layout_2.draw(canvas);
        if (isFocusableDrawRect) {
            if (islock) {
                setLockCheck(canvas,colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("drawText",""+isCheck());
                    if (isCheck()) {
                        setMoreCheckPress(canvas, true);
                    } else {
                        setMoreCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorBlate);
                }
            }
        } else {
            if (islock) {
                Log.e("islock",""+HomeFragment1.isSave);
                if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
                }else {
                    setLockUnCheck(canvas,colorAlpha);
                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck",""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorAlpha);
                }
            }
        }

    }

    /**时间**/
    private void drawTime(Canvas canvas) {
        // Wraps at getCanvasWidth, the same value as canvasWidth, and stores its layout in
        // layout_2 like drawText, so the border and resize code read this layout's height for time
        // elements too.
        Paint boundsPaint=new Paint();
        Rect textRect=new Rect();
        String textp=getText();
        boundsPaint.getTextBounds(textp,0,textp.length(),textRect);
        int textWidth=textRect.width();
        int textHeight=textRect.height();

        Log.e("drawTime", height + "--" + canvas.getHeight());

        canvas.save();
        //设置文本大小，要转换为sp
        textPaint1.setTextSize(TextConvertUtil.sp2px(context, textsize));

        String style=getText_style();
        String text_font=getText_font();
        Log.e("drawText", text_font + "--" +style);
        if (style.contains("cuti")){
            textPaint1.setFakeBoldText(true);
        }else {
            textPaint1.setFakeBoldText(false);
        }
        if (style.contains("xieti")){
            textPaint1.setTextSkewX(-0.25f);//若为斜体，则设置文字倾斜25%
        }else {
            textPaint1.setTextSkewX(0);
        }
        if (style.contains("xiahuaxian")){
            textPaint1.setUnderlineText(true);
        }else {
            textPaint1.setUnderlineText(false);
        }
        if (style.contains("shanchuxian")){
            textPaint1.setStrikeThruText(true);//设置字体删除线
        }else {
            textPaint1.setStrikeThruText(false);
        }

        AssetManager mgr=context.getAssets();
        if (text_font.equals("System default")){
            textPaint1.setTypeface(Typeface.DEFAULT);//设置默认字体为正常字体
        }else {
            textPaint1.setTypeface(Typeface.createFromAsset(mgr,"fonts/"+text_font+".ttf"));//设置字体  正常
        }

        int baseline= canvasHeight/2+(int)textPaint1.descent()-(int)textPaint1.ascent();

        setRotation(getAngle());
         // Time uses its own paint, textPaint1, with the same style, font and spacing rules as
         // drawText, so setting one paint never changes the other.
         textPaint1.setLetterSpacing(char_space);
         textPaint1.setColor(heibai.equals("yes") ? Color.WHITE : Color.BLACK);
         if (heibai.equals("yes")) canvas.drawColor(Color.BLACK);
         layout_2 =new StaticLayout(text, textPaint1, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, hang_space, 0.0F, false);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.RED);
        Log.e("layout", layout_2.getHeight()+"--"+getCanvasHeight()+
                        "--"+canvas.getHeight()+
                        "--"+getHeight());
        layout_2.draw(canvas);

        if (isFocusableDrawRect) {
            if (islock) {
                setLockCheck(canvas,colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck ){
                    Log.e("drawText",""+isCheck());
                    if (isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else {
                        setMoreCheckPress(canvas,false);
                    }
                } else {
                    setBitmapBorder(canvas,colorBlate);
                }
            }
        } else {
            if (islock) {
                Log.e("islock",""+HomeFragment1.isSave);
                if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
                }else {
                    setLockUnCheck(canvas,colorAlpha);

                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck",""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorAlpha);
                }
            }
        }

    }

    /**多选（选中状态）**/
    public void setMoreCheckPress(Canvas canvas, boolean istrue) {
        // Draws a dashed 5 px frame in colorBlate by extending one Path edge by edge and drawing
        // it after each, plus a checked or unChecked icon at the top-right. For text elements the
        // bottom edge and sides stop at layout_2's height instead of the view height, so the frame
        // follows the wrapped text.
        Log.e("setMoreCheckPress","setMoreCheckPress");

        Paint bitpaint = new Paint();
        bitpaint.setColor(colorBlate);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(colorBlate);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        if (getType().equals("text")) {
            path.moveTo(0, layout_2.getHeight());
            path.lineTo(getWidth(), layout_2.getHeight());
        }else {
            path.moveTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
        }
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        if (getType().equals("text")) {
            path.lineTo(0, layout_2.getHeight());
        }else {
            path.lineTo(0, getHeight());
        }
        canvas.drawPath(path, Recpaint);

        path.moveTo(getWidth(), 0);
        if (getType().equals("text")) {
            path.lineTo(getWidth(), layout_2.getHeight());
        }else {
            path.lineTo(getWidth(), getHeight());
        }
        canvas.drawPath(path, Recpaint);

        if (istrue) {
            canvas.drawBitmap(checked,getWidth()-checked.getWidth(),0,bitpaint);
        }else {
            canvas.drawBitmap(unChecked,getWidth()-unChecked.getWidth(),0,bitpaint);
        }
    }

    /**多选（未选中状态）**/
    public void setMoreUnCheckPress(Canvas canvas, boolean istrue) {
        // Same dashed frame with a colorAlpha stroke, always at the full view height, with the
        // top-right icon still chosen by istrue.
        Log.e("setMoreUnCheckPress","setMoreUnCheckPress");

        Paint bitpaint = new Paint();
        bitpaint.setColor(colorBlate);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(colorAlpha);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, Recpaint);


        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        if (istrue) {
            canvas.drawBitmap(checked,getWidth()-checked.getWidth(),0,bitpaint);
        }else {
            canvas.drawBitmap(unChecked,getWidth()-unChecked.getWidth(),0,bitpaint);
        }
    }

    /**获取字体高度**/
    public int getFontHeight(int fontSize) {
        // Returns ceil(descent - top) + 2 for a default paint at fontSize px. Example: metrics top
        // -23.2 and descent 5.9 give ceil(29.1) + 2 = 32.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    /**绘制矩形选框**/
    public void setBitmapBorder(Canvas canvas, int aa) {
        // Collects every edge into one Path and draws it once with 10 px dashes and 10 px gaps,
        // then places handles by type. Text and time get only the right-edge handle, centred on
        // layout_2's height; line and xu_line get the right-edge handle centred on the view; every
        // other type also gets the lower handle on the bottom edge. These match delDrag, where the
        // right edge resizes width and the bottom edge resizes height.
        Log.e("setBitmapBorder",getType()+"--------");
        Paint bitpaint = new Paint();
        bitpaint.setColor(aa);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(aa);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));

        if (getType().equals("text1")) {
            path.moveTo(0, layout_2.getHeight());
            path.lineTo(getWidth(), getHeight());
        }else {
            path.moveTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
        }
        path.moveTo(0, 0);
        if (getType().equals("text1")) {
            path.lineTo(0, layout_2.getHeight());
        }else {
            path.lineTo(0, getHeight());
        }

        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        if (getType().equals("text")||getType().equals("time")) {
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, layout_2.getHeight()/2-mDrawableHeight / 2, bitpaint);

        } else if(getType().equals("line")||getType().equals("xu_line")){
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2 - mDrawableHeight / 2, bitpaint);

        }else {
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2 - mDrawableHeight / 2, bitpaint);
            canvas.drawBitmap(controlImage, getWidth() / 2 - mDrawableWidth / 2, getHeight() - mDrawableWidth, bitpaint);
        }
    }

    /**固定选中状态**/
    public void setLockCheck(Canvas canvas,int aa) {

        // Full dashed frame in the given colour with the top_below icon at the top-left corner,
        // plus the right-edge and lower handles.
        Paint bitpaint = new Paint();
        bitpaint.setColor(aa);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(aa);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        path.lineTo(0, getHeight());

        canvas.drawPath(path, Recpaint);

        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        canvas.drawBitmap(controlImage, 0, 0, bitpaint);
        canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2 - mDrawableHeight / 2, bitpaint);
        canvas.drawBitmap(controlImage, getWidth() / 2 - mDrawableWidth / 2, getHeight() - mDrawableWidth, bitpaint);
    }

    /**固定未选中状态**/
    public void setLockUnCheck(Canvas canvas,int aa) {

        // Full dashed frame in the given colour with only the top-left icon, no resize handles.
        Paint bitpaint = new Paint();
        bitpaint.setColor(colorBlate);
        bitpaint.setStrokeWidth(3);

        Paint noPaint = new Paint();
        noPaint.setColor(colorAlpha);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(aa);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        canvas.drawBitmap(controlImage, 0, 0, bitpaint);
    }

    /**绘制线条**/
    private void drawLine(Canvas canvas) {
        int canvasHeight=canvas.getHeight();
        int canvasWidth=canvas.getWidth();
        Log.e("drawLine",canvasHeight+"--"+canvasWidth);
        canvas.drawLine(controlImageWidth, getHeight() / 2, getWidth() -controlImageWidth, getHeight() / 2, paint);
    }

    /**绘制虚线**/
    private void drawxuLine(Canvas canvas) {
        int canvasHeight=canvas.getHeight();
        int canvasWidth=canvas.getWidth();
        Log.e("drawxuLine",canvasHeight+"--"+canvasWidth);
        canvas.drawLine(0,getHeight()/2,getWidth(),getHeight()/2,paint);
    }

    /**
     * Takes the drag_circle GradientDrawable, fills it black when isTianc is set or transparent
     * otherwise, strokes it black at biankWidth, renders it at the view size through BmpUtil and
     * draws it stretched to the canvas. A null bitmap returns before anything is drawn, border
     * included.
     */
    private void drawyuanx(Canvas canvas) {
        GradientDrawable drawable1 = (GradientDrawable) getResources().getDrawable(R.drawable.drag_circle);
        if (isTianc()) {
            drawable1.setColor(Color.BLACK);
        }else {
            drawable1.setColor(Color.TRANSPARENT);//内部全透明
        }
        drawable1.setStroke(getBiankWidth(), Color.BLACK);
        Bitmap bp = BmpUtil.drawableToBitmap(drawable1,getCanvasWidth(),getCanvasHeight());
        if (bp == null){
            return;
        }
        int bpWidth=bp.getWidth();
        int bpHeight=bp.getHeight();
        Log.e("drawyuanx",bpWidth+"--"+bpHeight+"--"+canvas.getWidth()+"--"+canvas.getHeight());
        // Scale factors map the rendered bitmap onto canvasWidth by canvasHeight; a bitmap already
        // at that size gets a factor of 1 on both axes.
        float scaleWidth = canvasWidth/(float)bpWidth;
        float scaleHeight = canvasHeight/(float)bpHeight;
        Matrix matrix=new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);

        Bitmap bit = Bitmap.createBitmap(bp,0,0, bpWidth,bpHeight,matrix,true);
        canvas.drawBitmap(bit,0,0,paint);

        if (isFocusableDrawRect) {
            if (islock) {
                setLockCheck(canvas,colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("drawText",""+isCheck());
                    if (isCheck()) {
                        setMoreCheckPress(canvas, true);
                    } else {
                        setMoreCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorBlate);
                }
            }
        } else {
            if (islock) {
                Log.e("islock",""+HomeFragment1.isSave);
                if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
                }else {
                    setLockUnCheck(canvas,colorAlpha);
                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck",""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorAlpha);
                }
            }
        }
    }


    /**
     * Same steps as drawyuanx with the drag_rect_rounded drawable; setColor(0) leaves the inside
     * fully transparent.
     */
    private void drawyuanjiao_jux(Canvas canvas) {//代表画圆角矩形
        int resId = R.drawable.drag_rect_rounded;
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(resId);
        if(isTianc()){
            drawable.setColor(Color.BLACK);
        }else{
            drawable.setColor(0);
        }
        drawable.setStroke(getBiankWidth(), Color.BLACK);//设置边框


        Bitmap bitmap = BmpUtil.drawableToBitmap(drawable,getCanvasWidth(),getCanvasHeight());

        if(bitmap==null)
            return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("drawyuanjiao_jux", width + "--" + height+"--"+canvas.getWidth()+"--"+canvas.getHeight());
        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);


        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Same steps with the drag_rect drawable; unlike the circle and rounded rectangle, it also
     * copies the stored angle into the view rotation.
     */
    private void drawjux(Canvas canvas) {//代表画矩形
        int resId = R.drawable.drag_rect;
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(resId);

        if(isTianc()){
            drawable.setColor(Color.BLACK);
        }else{
            drawable.setColor(0);
        }
        drawable.setStroke(getBiankWidth(), Color.BLACK);//设置边框

        Bitmap bitmap = BmpUtil.drawableToBitmap(drawable,getCanvasWidth(),getCanvasHeight());
        if(bitmap==null)
            return;


        int width = bitmap.getWidth();
        int height = bitmap.getHeight();



        Log.e("drawjux", width + "--" + height+"--"+canvas.getWidth()+"--"+canvas.getHeight());
        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);


        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Draws one dark grey line across the vertical middle of the view, full width, stroked at
     * biankWidth, then the state border.
     */
    private void drawshixian(Canvas canvas) {//代表画实线
        Log.e("drawshixian",""+getBiankWidth());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(getBiankWidth());
        canvas.drawLine(0,getHeight()/2,getWidth(),getHeight()/2,paint);


        setRotation(getAngle());


        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Draws the same middle line as a path with 5 px dashes and 5 px gaps at phase 1, ending at
     * canvasWidth and stroked at biankWidth.
     */
    private void drawXuxian(Canvas canvas) {//代表画虚线
        Log.e("drawXuxian",""+getBiankWidth());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);

        Path myPath = new Path();


        myPath.moveTo(0,getHeight()/2);
        myPath.lineTo(getCanvasWidth(),getHeight()/2);
        float f1 = 5;
        float[] arrayOfFloat = new float[] { f1, f1, f1, f1 };//5是线段长度,5是间隔长度
        DashPathEffect localDashPathEffect = new DashPathEffect(arrayOfFloat, 1.0F);
        paint.setPathEffect(localDashPathEffect);
        paint.setStrokeWidth(getBiankWidth());
        canvas.drawPath(myPath,paint);

        setRotation(getAngle());


        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * 文字转图片
     *
     * @param text     要转的文字
     * @param textSize 文字大小
     * @return bitmap
     */
    public static Bitmap textAsBitmap(String text, float textSize) {
        // Wraps text at 450 px with 1.3 line spacing and font padding included, then draws it into
        // a bitmap with a 10 px transparent margin on every side. Example: a layout 450 wide and
        // 120 tall yields a bitmap of 470 by 140.
        TextPaint textPaint = new TextPaint();
        //  设置画笔颜色
        textPaint.setColor(Color.BLACK);
        //  设置抗锯齿
        textPaint.setAntiAlias(true);
        //  设置要绘制的文字大小
        textPaint.setTextSize(textSize);

        int width = 450;

        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
        int padding = 10;
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth() + padding * 2, staticLayout.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(padding, padding);
        //  清空为透明背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        staticLayout.draw(canvas);
        Log.d("textAsBitmap", String.format("1:%d %d", staticLayout.getWidth(), staticLayout.getHeight()));
        return bitmap;
    }

    private void drawImg1(Canvas canvas) {
        Bitmap bitmap = textAsBitmap(getText(),22);
        if(bitmap==null&&bitmap.equals(""))
            return;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("drawImg", width + "--" + height+"--"+getLeft()+"--"+getTop()+"--");

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;


        Matrix matrix = new Matrix();


        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);
        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());




        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Returns without drawing anything, border included, while bitmap is null. The image is
     * stretched to canvasWidth by canvasHeight, so its aspect ratio follows the view: a 200 by 100
     * image in a 300 by 300 view scales by 1.5 and 3. Filtering flags go on both the paint and the
     * canvas before drawing.
     */
    private void drawImg(Canvas canvas) {//画图片
        if(bitmap==null)
            return;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("drawImg", width + "--" + height+"--"+getLeft()+"--"+getTop());

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        canvas.setDrawFilter( new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());




        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Asks CodeCreateUtil for a QR bitmap of the given content at the view size, then stretches
     * the result to exactly canvasWidth by canvasHeight.
     */
    private void drawCode(Canvas canvas, String content) {//画二维码
        Bitmap bitmap1 = CodeCreateUtil.createQRCodeBitmap(content, canvasWidth,
                canvasHeight, "qrcode");
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        Log.e("drawCode", width + "--" + height);
        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Round-trips text through ISO-8859-1 bytes before encoding, so characters within that charset
     * reach the encoder unchanged. onDraw always passes "datamatrix", the only value that creates
     * bitmap1.
     */
    private void drawCode_datamatrix(Canvas canvas,String type) {//画DataMatrix码

        Log.e("drawCode1",type);


        Bitmap bitmap1 = null;
        if(type.equals("datamatrix")){
            Log.e("old",oldW+"--"+oldh+"--"+text);
            String text1 ="";
            try {
                text1 = new String(text.getBytes("ISO-8859-1"), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            bitmap1 = CodeCreateUtil.createBarcode(text1, canvasWidth,
                    canvasHeight, BarcodeFormat.DATA_MATRIX);
        }
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        Log.e("drawCode", width + "--" + height);

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * Encodes text as PDF417 at the view size and stretches the result to fill it; the type
     * argument does not affect the output.
     */
    private void drawCode_pdf417(Canvas canvas,String type) {//画PDF417码

        Log.e("drawCode_pdf417",type);


        Bitmap bitmap1 = null;
        bitmap1 = CodeCreateUtil.createBarcode(text, canvasWidth,
                canvasHeight, BarcodeFormat.PDF_417);

        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        Log.e("drawCode_pdf417", width + "--" + height);

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    // 在图片中画文字
    private Bitmap drawTextAtBitmap(Bitmap resId, String text, float x, float y, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(resId.getWidth(), resId.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(resId, 0, 0, paint);
        paint.setTextSize(TextConvertUtil.sp2px(context, 22.0F));
        float textwidth=paint.measureText("12345678");
        canvas.translate(bitmap.getWidth() / 2-textwidth/2, bitmap.getHeight()-40);
        canvas.drawText("12345678", 0,8, 0, 20, paint);
        canvas.save();
        canvas.restore();
        Log.e("newbit",bitmap.getWidth()+"--"+bitmap.getHeight()+"--"+canvas.getHeight()+"=="+canvas.getWidth());
        return bitmap;
    }


    /**

     * 旋转图片

     * @param bmp 需要旋转的图片

     * @param orientationDegree 旋转的角度，如向右旋转90°

     * @return 旋转之后的图片

     */
    public static Bitmap rotateBitmap(Bitmap bmp, int orientationDegree) {

        // Returns null unchanged; otherwise a new bitmap rotated by the given degrees, whose
        // bounds follow the rotation, so 90 degrees turns 200 by 100 into 100 by 200.
        if (bmp != null) {
            Matrix m = new Matrix();
            m.postRotate(orientationDegree);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        } return bmp;
    }
    // Validates text for the given barcode type (falling back to zeros when invalid),
    // draws the barcode scaled to the canvas and then the matching border.
    private  void    drawCode_one(Canvas canvas, String barcode_data) {
        Log.e("drawCode_one",barcode_data+"--"+canvas.getWidth()+"--"+canvas.getHeight()+"--"+canvasWidth+"--"+canvasHeight+"--"+getWidth()+"--"+getHeight());
        // Every fallback writes its zero string back into text, so the element's stored content,
        // and anything later saved from it, hold the fallback instead of the rejected input. The
        // toasts are raised from within onDraw.
        switch (barcode_data){
            case "CODE_128":

                // CODE_128 rejects only what CheckCodeUtil.isContainChinese flags; every other
                // string goes to the encoder as it is.
                if (CheckCodeUtil.isContainChinese(text)){
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                  text="00000000";
                    bitmap = CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_128,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    bitmap = CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_128,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }

                break;
            case "CODE_39":

                Log.e("CODE_39",text);
                if (CheckCodeUtil.isCode39(text)){
                    bitmap =CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_39,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap =CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_39,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "CODE_93":
                // CODE_93 is validated with the same isCode39 check as CODE_39.
                if (CheckCodeUtil.isCode39(text)){
                    bitmap =CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_93,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap =CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_93,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "CODABAR":
                Log.e("CODABAR_test",text);
                if (CheckCodeUtil.isCODABAR(text)){
                    bitmap =CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODABAR,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap =CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODABAR,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "EAN_13":
                // EAN_13 reduces digit input to a 12-digit body before checkEAN_13: 13 digits drop
                // the last one, longer input keeps the first 12, and shorter input is left-padded
                // with zeros. Example: "12345" needs 7 zeros and becomes "000000012345". Empty or
                // non-digit input becomes thirteen zeros and skips checkEAN_13.
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==13){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkEAN_13(text);
                         }else if (text.length()==12){

                             text=CheckCodeUtil.checkEAN_13(text);
                         }else if (text.length()>13){
                             text=text.substring(0,12);
                             text=CheckCodeUtil.checkEAN_13(text);
                         }else if (text.length()<12){
                             // Each branch prepends exactly unm zeros; unm runs from 1 to 11 here
                             // because text is non-empty and shorter than 12.
                             int unm= 12-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==7){
                                 text="0000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==8){
                                 text="00000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==9){
                                 text="000000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==10){
                                 text="0000000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==11){
                                 text="00000000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }
                         }
                        bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                               BarcodeFormat.EAN_13 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="0000000000000";
                        bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                               BarcodeFormat.EAN_13 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="0000000000000";
                    bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                           BarcodeFormat.EAN_13,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "UPC_A":
                // UPC_A uses an 11-digit body: 12 digits drop the last one, longer input keeps the
                // first 11, shorter input is left-padded with zeros, and checkUPC_A receives the
                // body. Empty or non-digit input becomes twelve zeros.
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==12){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkUPC_A(text);
                         }else if (text.length()==11){

                             text=CheckCodeUtil.checkUPC_A(text);
                         }else if (text.length()>12){
                             text=text.substring(0,11);
                             text=CheckCodeUtil.checkUPC_A(text);
                         }else if (text.length()<11){
                             int unm= 11-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==7){
                                 text="0000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==8){
                                 text="00000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==9){
                                 text="000000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==10){
                                 text="0000000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }

                         }
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                               BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="000000000000";
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                                BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="000000000000";
                    bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                            BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                        BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                break;
            case "UPC_E":
                // UPC_E uses a 7-digit body: 8 digits drop the last one, longer input keeps the
                // first 7, shorter input is left-padded, and checkUPC_E receives the body. Empty
                // or non-digit input becomes eight zeros.
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==8){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkUPC_E(text);
                         }else if (text.length()==7){

                             text=CheckCodeUtil.checkUPC_E(text);
                         }else if (text.length()>8){
                             text=text.substring(0,7);
                             text=CheckCodeUtil.checkUPC_E(text);
                         }else if (text.length()<7){
                             int unm= 7-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }

                         }
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                               BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="00000000";
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                                BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                            BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                        BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                break;
            case "EAN_8":
                Log.e("text",text);
                // EAN_8 follows the same 7-digit rule as UPC_E and passes the body to checkEAN_8;
                // the fallback is eight zeros.
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==8){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkEAN_8(text);
                         }else if (text.length()==7){

                             text=CheckCodeUtil.checkEAN_8(text);
                         }else if (text.length()>8){
                             text=text.substring(0,7);
                             text=CheckCodeUtil.checkEAN_8(text);
                         }else if (text.length()<7){
                             int unm= 7-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }

                         }
                         Log.e("text",text);
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                               BarcodeFormat.EAN_8,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="00000000";
                        bitmap=CodeCreateUtil.createBarcode(context,"00000000", canvasWidth, canvasHeight, true,
                                BarcodeFormat.EAN_8,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap=CodeCreateUtil.createBarcode(context,"00000000", canvasWidth, canvasHeight, true,
                            BarcodeFormat.EAN_8 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                        BarcodeFormat.EAN_8 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                break;
            case "RSS14":
                // RSS14 has no validation and takes its size from the canvas passed in rather than
                // the cached canvasWidth and canvasHeight.
                bitmap=CodeCreateUtil.createBarcode(context,text, canvas.getWidth(),  canvas.getHeight(), true,
                       BarcodeFormat.RSS_14,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                break;
            case "ITF":
                // ITF keeps non-empty digit strings of even length unchanged; an odd count such as
                // "12345", any non-digit or empty input becomes "00000000".
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                        if (text.length()%2==0){

                        }else{
                            Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                            text="00000000";
                        }
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="00000000";
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                }
                bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                       BarcodeFormat.ITF,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                break;

        }
        // bitmap holds the rendering just made, or its previous content if barcode_data matched no
        // case. It is stretched to exactly the view size before drawing.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) canvasWidth / width;
        float scaleHeight = (float) canvasHeight / height;


        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap,0, 0, width, height, matrix, true);

        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap1,0,0,paint);
        Log.e("drawCode_one",bitmap1.getWidth()+"--"+bitmap1.getHeight());

        setRotation(getAngle());
        if (isFocusableDrawRect){
            if (islock){
                setLockCheck(canvas,colorBlate);
            }else{
            if (HomeFragment1.isMoreCheck){
                Log.e("drawText",isCheck()+"");
                if (isCheck()){
                    setMoreCheckPress(canvas,true);
                }else{
                    setMoreCheckPress(canvas,false);
                }
            }else{
                setBitmapBorder(canvas,colorBlate);
            }
            }

        }else{

            if (islock){
                Log.e("islock",HomeFragment1.isSave+"");
               if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
               }else{
                   setLockUnCheck(canvas,colorAlpha);
               }
            }else{
            if (HomeFragment1.isMoreCheck){
                Log.e("isCheck",isCheck()+"");
                if (isCheck()){
                    setMoreUnCheckPress(canvas,true);
                }else{
                    setMoreUnCheckPress(canvas,false);
                }
            }else{
                setBitmapBorder(canvas,colorAlpha);
            }
            }
        }
    }
    // Largest text size, up to maxTextSize, at which the text fits the canvas width.
    private float getRightSize() {
               paint.setTextSize(TextConvertUtil.sp2px(context,maxTextSize));
        paint.setTextAlign(Paint.Align.LEFT);
        float textWidth = paint.measureText(text);
        if (textWidth<canvasWidth){
            return maxTextSize;
        }else{
            Log.e("getRightSize",(canvasWidth*maxTextSize/textWidth)+"");
            return (canvasWidth*maxTextSize/textWidth);
        }

    }
    public void setOnDoubleClickListener(OnDoubleClickListener listener){
        this.mOnDoubleClickListener=listener;
    }
    public void setBiaogeBg(int   color){
          Paint   pp=new  Paint( );

        pp.setColor(Color.BLUE);
        pp.setStyle(Paint.Style.FILL);

    }
    /**
     * Scans every hit rectangle and records the last one containing the event point in
     * lastClickPosition, returning whether any cell was hit. Right and bottom edges are exclusive,
     * so at most one cell matches.
     */
    public boolean isDouble(MotionEvent event ){
        boolean  isshuang=false;
            for (int    i=0;i<rects.size();i++){
                if (rects.get(i).contains((int)event.getX(),(int)event.getY())){
                    lastClickPosition=i;
                    Log.e("shuangclick",i+"");
                    isshuang=true;
                }
            }
            return  isshuang;
    }


    private void showEditDialog(View v) {
        if (!"text".equals(type)) {
            return;
        }
        final EditText editText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        editText.setText(text);
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text = editText.getText().toString();
                invalidate();
                v.layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
            }
        }).show();
    }

    /**
     * Opened from the long-press timer through runOnUiThread. It clears the blue-cell flag, docks
     * a dialog at the bottom at full screen width and the content's natural height (measure(0, 0)
     * is an unspecified measure), and wires the four rows to addRow, subtractRow, addColumn and
     * subtractColumn. The dialog stays open, so several edits can be made in one visit.
     */
    private void showUpdateRowAndColumn() {
        Log.e("showUpdateRowAndColumn", "showUpdateRowAndColumn");
        HomeFragment1.isUpdateBule = false;
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout tipsLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update_row_column, null);

        RelativeLayout rl_add_row = (RelativeLayout) tipsLayout.findViewById(R.id.rl_add_row);
        RelativeLayout rl_delete_row = (RelativeLayout) tipsLayout.findViewById(R.id.rl_delete_row);
        RelativeLayout rl_add_column = (RelativeLayout) tipsLayout.findViewById(R.id.rl_add_column);
        RelativeLayout rl_delete_column = (RelativeLayout) tipsLayout.findViewById(R.id.rl_delete_column);

        dialog.setContentView(tipsLayout);
        Window window = dialog.getWindow();
        //设置window位置
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = getResources().getDisplayMetrics().widthPixels;
        tipsLayout.measure(0, 0);
        params.height = tipsLayout.getMeasuredHeight();
        window.setAttributes(params);
        dialog.show();

        rl_add_row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
            }
        });

        rl_delete_row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subtractRow();
            }
        });

        rl_add_column.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addColumn();
            }
        });

        rl_delete_column.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subtractColumn();
            }
        });


    }


    /**
     * Edits one cell; index is a contentTxt position chosen by the double-tap check. Confirming
     * stores the trimmed input only when it is not blank, so an empty or all-space entry leaves
     * the cell as it was, and setContentTxt with the same list triggers the redraw. Both buttons
     * hide the keyboard and dismiss.
     */
    private void showUpdateText(String inputTitle, final int index) {
        Log.e("showUpdateText", "showUpdateText");

        final UpdateBiaogeDialog dialog = new UpdateBiaogeDialog(context, R.style.TransparentDialog);
        dialog.show();

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        tv_title.setText(inputTitle);
        et_text.setText(contentTxt.get(index));
        et_text.setSelection(contentTxt.get(index).length());


        bt_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    contentTxt.set(index, et_text.getText().toString().trim());
                    setContentTxt(contentTxt);
                    Log.e("showUpdateText", contentTxt.get(index));

                }
                SoftKeyboardUtil.hideSoftKeyboard(context, et_text);


                dialog.dismiss();
            }
        });

        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SoftKeyboardUtil.hideSoftKeyboard(context, et_text);
            }
        });


    }


    /**
     * Handles the whole gesture. Press: record timing, position, bounds and touch zone, arm the
     * long-press and double-tap checks, refocus siblings and broadcast "down". Move: keep the
     * enclosing ScrollView from intercepting and track distance. Release: a short or still gesture
     * is a tap; otherwise broadcast "dissmiss" and save a snapshot. Any event away from the press
     * point then goes to delDrag and returns false, so onTouchEvent also sees it; a press, at zero
     * distance, returns true.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        Log.e("onTouch", event.getAction() + "");

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e("down", event.getAction() + "");

                downTime = System.currentTimeMillis();

                startX = event.getX();
                startY = event.getY();
                moveX = 0;
                moveY = 0;


                // On a grid only the first press of a sequence records the cell under the finger,
                // and the first matching rectangle wins.
                if (getType().equals("biaoge")) {
                    count++;
                    Log.e("biaoge_count", count + "");

                    if (1 == count) {

                        Log.e("clickCount", "单击了..." + event.getX() + "--" + event.getY());

                        firstClick = System.currentTimeMillis();


                        for (int i = 0; i < rects.size(); i++) {
                            if (rects.get(i).contains((int) event.getX(), (int) event.getY())) {
                                lastClickPosition = i;
                                Log.e("danclick", i + "");
                                break;
                            }
                        }
                    }
                }


                // Long press: after 1000 ms on the Timer thread, publish this view to the
                // application object and, for grids, open the row and column dialog on the UI
                // thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        DragScaleView dragScaleView = (DragScaleView) v;
                        myApplication.dragScaleView = dragScaleView;

                        if (dragScaleView.getType().equals("biaoge")) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdateRowAndColumn();
                                }
                            });
                        }
                    }
                }, 1000);  // 设置定时操作的时间


                // Every press raises clickCount and posts a check after timeout. The first check
                // to run sees all presses so far and removes every pending post, so later checks
                // never run. Example: presses at 0 and 300 ms post checks for 500 and 800 ms; at
                // 500 clickCount is 2, the double-tap path runs and the 800 ms check is removed.
                clickCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DragScaleView dragScaleView = (DragScaleView) v;
                        myApplication.dragScaleView = dragScaleView;

                        if (clickCount == 1) {
                            Log.e("clickCount", "单击了..." + event.getX() + "--" + event.getY());
                        } else if (clickCount == 2) {

                            Log.e("danclick", "双击了...");

                            // On a grid the cell editor opens only when the cell holding the
                            // latest press point is the one recorded on the first press, so both
                            // presses must hit the same cell.
                            if (dragScaleView.getType().equals("biaoge")) {

                                for (int i = 0; i < rects.size(); i++) {
                                    if (rects.get(i).contains((int) startX, (int) startY) && i == lastClickPosition) {
                                        lastClickPosition = i;
                                        Log.e("danclick--", i + "--" + lastClickPosition);
                                        showUpdateText("", i);
                                        lastClickPosition=-1;
                                    }
                                }

                            }


                            Log.e("dragScaleView", (dragScaleView == null) + "");
                            if (dragScaleView.getType().equals("text") || dragScaleView.getType().equals("time") || dragScaleView.getType().equals("barcode")
                                    || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")
                                    || dragScaleView.getType().equals(
                                    "CODE_128") || dragScaleView.getType().equals("CODE_39") || dragScaleView.getType().equals("EAN_13")
                                    || dragScaleView.getType().equals("EAN_8") || dragScaleView.getType().equals("UPC_A") || dragScaleView.getType().equals(
                                    "ITF") || dragScaleView.getType().equals("CODABAR")
                                    || dragScaleView.getType().equals("CODE_93") || dragScaleView.getType().equals("UPC_E") || dragScaleView.getType().equals(
                                    "jux") || dragScaleView.getType().equals("yuanjiao_jux") ||
                                    dragScaleView.getType().equals("yuanx") || dragScaleView.getType().equals("line") || dragScaleView.getType().equals("xu_line")) {
                                // The editor screen of the element's type, started for the request
                                // code that the host's onActivityResult reads for that type.
                                String type = dragScaleView.getType();
                                Class<?> editor = com.galnotra.label.UpdateYiWeiActivity.class;
                                int requestCode = 3;
                                if (type.equals("text")) {
                                    editor = com.galnotra.label.UpdateTextActivity.class;
                                    // Text elements use request code 111111 when the context is an
                                    // EditLabelActivity and 1 otherwise. Types not matched in this
                                    // chain, which are the linear barcodes, keep
                                    // UpdateYiWeiActivity with code 3; grids and images start no
                                    // editor.
                                    requestCode = context instanceof com.galnotra.label.EditLabelActivity ? 111111 : 1;
                                } else if (type.equals("time")) {
                                    editor = com.galnotra.label.UpdateTimeTextActivity.class;
                                    requestCode = 11;
                                } else if (type.equals("barcode") || type.equals("datamatrix") || type.equals("pdf417")) {
                                    editor = com.galnotra.label.UpdateErWeiActivity.class;
                                    requestCode = 2;
                                } else if (type.equals("jux") || type.equals("yuanjiao_jux") || type.equals("yuanx")) {
                                    editor = com.galnotra.label.UpdateTux.class;
                                    requestCode = 4;
                                } else if (type.equals("line") || type.equals("xu_line")) {
                                    editor = com.galnotra.label.UpdateLine.class;
                                    requestCode = 5;
                                }
                                context.startActivityForResult(new Intent(context, editor), requestCode);
                            }
                            // Every double tap broadcasts doubleClick whatever the type, and stops
                            // the long-press timer currently held in the field.
                            Intent intent = new Intent();
                            intent.setAction("doubleClick");
                            context.sendBroadcast(intent);
                            if (timer != null) {
                                timer.cancel();  // 退出计时器
                                timer = null;
                            }
                        }
                        handler.removeCallbacksAndMessages(null);
                        // 单击事件执行完毕之后将点击次数清零
                        clickCount = 0;
                    }
                }, timeout);

                // 记录按下手指时的坐标
                getDOWNData(v, event);
                // 获得拖动的方向
                dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());


                // 获得viewGroup容器
                FrameLayout parent = (FrameLayout) getParent();

                // 让容器内所有的控件失去焦点
                if (!HomeFragment1.isMoreCheck) {

                    // Single-select: every sibling loses focus, grids other than this one drop
                    // their blue cell, and this grid takes lastClickPosition as its selected cell.
                    // HomeFragment1.isUpdateBule is rewritten for each sibling, so its final value
                    // comes from the last child. setFocusableDrawRect(true) runs on this view
                    // after each sibling, so it ends focused. Every child must be a DragScaleView
                    // or the cast throws.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        DragScaleView dragScaleView1 = (DragScaleView) parent.getChildAt(i);
                        dragScaleView1.setFocusableDrawRect(false);
                        if (!dragScaleView1.getType().equals("biaoge")) {
                            dragScaleView1.setIndex(-1);
                            HomeFragment1.isUpdateBule = false;
                        } else {
                            if (dragScaleView1.equals((DragScaleView) v)) {
                                dragScaleView1.setIndex(lastClickPosition);

                                HomeFragment1.isUpdateBule = true;
                            } else {
                                dragScaleView1.setIndex(-1);
                                HomeFragment1.isUpdateBule = false;
                            }

                        }

                        // 让自己获得焦点
                        setFocusableDrawRect(true);
                    }


                } else {
                    Log.e("ACTION_DOWN", isCheck() + "");

                    // Multi-select only moves the focus frame to this view; the checked state
                    // changes on release.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        DragScaleView dragScaleView1 = (DragScaleView) parent.getChildAt(i);
                        dragScaleView1.setFocusableDrawRect(false);
                        // 让自己获得焦点
                        setFocusableDrawRect(true);
                    }
                }


                HomeFragment1.dragScaleView = (DragScaleView) v;

                if (HomeFragment1.dragScaleView.getText_type().equals("timer")) {

                }
                Intent intent = new Intent();
                intent.setAction("down");
                context.sendBroadcast(intent);

                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸

                getDOWNData(v, event);

                // Bounds and raw point are captured again for the second finger, and oriDis keeps
                // the finger spacing from distance.
                dragDirection = 0x21;
                oriDis = distance(event);

                break;
            case MotionEvent.ACTION_POINTER_UP://多点松开
                break;
            case MotionEvent.ACTION_MOVE:

                // Expects the chain ScrollView, FrameLayout, FrameLayout, this view, and throws
                // ClassCastException for any other. Asking the ScrollView not to intercept keeps a
                // vertical drag moving the element instead of scrolling the page.
                ScrollView grandparent = (ScrollView) ((FrameLayout) ((FrameLayout) getParent()).getParent()).getParent();
                grandparent.requestDisallowInterceptTouchEvent(true);

                // A move ends the grid tap sequence, so the next press is treated as a first press
                // again.
                count = 0;
                HomeFragment1.isExitDialog = true;


                double ddd = Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY));

                // Moving more than 5 px from the press point cancels the long press; smaller
                // jitter keeps it armed.
                if (ddd > 5) {
                    if (timer != null) {
                        timer.cancel();  // 退出计时器
                        timer = null;
                    }
                }

                moveX = (long) (moveX + Math.abs(event.getX() - startX));
                moveY = (long) (moveY + Math.abs(event.getY() - startY));

                Log.e("ACTION_MOVE", startX + "--" + event.getX() + "**" + startY + "--" + event.getY() + "--" + ddd);

                break;
            case MotionEvent.ACTION_UP:


                Log.e("ACTION_UP", startX + "--" + event.getX() + "**" + startY + "--" + event.getY());
                isLongClickModule = false;

                if (timer != null) {
                    timer.cancel();  // 退出计时器
                    timer = null;
                }

                // A tap is a release within 200 ms, or one whose accumulated movement stays within
                // 10 px on both axes. In multi-select mode it flips isCheck; setCheck does not
                // redraw, and the click broadcast follows. Returning here skips the drag-end
                // broadcast, the snapshot and delDrag.
                if (System.currentTimeMillis() - downTime <= 200 || (moveX <= 10 && moveY <= 10)) {
                    if (HomeFragment1.isMoreCheck) {
                        Log.e("HomeFragment1", isCheck() + "--" + isCheck);
                        if (isCheck) {

                            setCheck(false);
                        } else {
                            setCheck(true);

                        }
                        Log.e("ACTION_UP", isCheck() + "");
                    }
                    Log.e("ACTION_UP", "点击了...");
                    Intent clickIntent = new Intent();
                    clickIntent.setAction("click");
                    context.sendBroadcast(clickIntent);
                    return true;
                } else {
                    Log.e("ACTION_UP", "移动了...");
                }


                FrameLayout parentLayout = (FrameLayout) getParent();
                // The dissmiss broadcast carries the left edge shifted by the raw horizontal
                // distance since the last event, together with the parent's height.
                int offsetX = ((int) event.getRawX() - lastX);
                Intent dismissIntent = new Intent();
                dismissIntent.putExtra("left", offsetX + getLeft());

                dismissIntent.putExtra("h", parentLayout.getHeight());
                dismissIntent.setAction("dissmiss");
                context.sendBroadcast(dismissIntent);


                // Builds a history snapshot from every DragScaleView in HomeFragment1.labelLL. If
                // isUndo is set and currentIndex is valid, the list is first cut after
                // currentIndex. Example: 5 entries, currentIndex 2 and isUndo keep entries 0 to 2,
                // the new snapshot becomes entry 3 and currentIndex becomes 3. In update mode the
                // template is saved under HomeFragment1.txt_ame and locked elements record too.
                if (HomeFragment1.isUpdate) {
                    List<DragScaleView> dragScaleViews = new ArrayList<>();
                    Log.e("isUpdate", HomeFragment1.labelLL.getChildCount() + "");
                    for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                        dragScaleViews.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
                    }


                    if (HomeFragment1.currentIndex != -1 && HomeFragment1.isUndo) {

                        // myApplication.data becomes a subList view of the previous list ending
                        // after currentIndex, and later adds go through that view.
                        myApplication.data = myApplication.data.subList(0, HomeFragment1.currentIndex + 1);
                        HomeFragment1.isUndo = false;

                    }
                    String result = FileUtilcll.saveTemplate1(context, HomeFragment1.txt_ame, dragScaleViews, HomeFragment1.tv_size.getText().toString());
                    myApplication.data.add(result);
                    HomeFragment1.currentIndex = myApplication.data.size() - 1;

                } else {
                    // Outside update mode only unlocked elements record, saving under the fixed
                    // name "aaa-Template.txt".
                    if (!islock) {
                        List<DragScaleView> dragScaleViews = new ArrayList<>();
                        for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                            dragScaleViews.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
                        }
                        if (HomeFragment1.currentIndex != -1 && HomeFragment1.isUndo) {
                            myApplication.data = myApplication.data.subList(0, HomeFragment1.currentIndex + 1);
                            HomeFragment1.isUndo = false;
                        }
                        Log.e("isAdd", HomeFragment1.labelLL.getChildCount() + "--" + dragScaleViews.size());

                        String result = FileUtilcll.saveTemplate1(context, "aaa-Template.txt", dragScaleViews, HomeFragment1.tv_size.getText().toString());
                        myApplication.data.add(result);
                        Log.e("result", result);
                        HomeFragment1.currentIndex = myApplication.data.size() - 1;

                    }
                }


                break;
        }
        // Distance from the press point; a press itself measures 0 and never reaches delDrag.
        double dis = Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY));

        if (dis > 0) {
            delDrag(v, event, action);


            invalidate();
            return false;
        } else {
            return true;
        }

    }


    /**
     * Captures the view's layout bounds into oriLeft to oriBottom and the raw screen point into
     * lastX and lastY; onTouch calls it on each press and on each second-finger press.
     */
    private void getDOWNData(View v, MotionEvent event) {

        oriLeft = v.getLeft();
        oriRight = v.getRight();
        oriTop = v.getTop();
        oriBottom = v.getBottom();
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
    }

    private void showMenuDialog(final View v) {
        String[] items = {"编辑", "旋转", "删除"};
        DialogUtil.showListDialog(v.getContext(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showEditDialog(v);
                        break;
                    case 1:
                        Animation animation = new RotateAnimation(
                                fromDegrees,
                                toDegrees,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f
                        );
                        animation.setFillAfter(true);
                        animation.setDuration(500);
                        v.startAnimation(animation);
                        fromDegrees = toDegrees;
                        toDegrees = toDegrees + rotate;
                        break;
                    case 2:
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        FrameLayout parent = (FrameLayout) getParent();
                        parent.removeViewInLayout(v);
                        parent.invalidate();
                        v.setVisibility(GONE);
                        break;
                }
            }
        });
    }

    private void showEditDialog1(View v) {
        final EditText editText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        editText.setText(text);
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text = editText.getText().toString();
                invalidate();
            }
        }).show();
    }

    // 执行拖动,缩放等操作
    protected void delDrag(View v, MotionEvent event, int action) {

        // Turns a move into a position or size change; release resets the zone to 0. On a move, dx
        // and dy are raw-pixel changes since the last event. Zones 21, 22, 25 and 100 (top edge,
        // left edge, inside, elsewhere) move the whole view; 24 and 18 (right edge, top-right
        // corner) resize width through right; 23 (bottom edge) resizes through bottom; the other
        // corners change nothing.
        DragScaleView dragScaleView = (DragScaleView) v;
        switch (action) {

            // 多点松开事件 和 松开事件
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                dragDirection = 0;
                break;
            // 移动事件
            case MotionEvent.ACTION_MOVE:
                // 移动中动态设置位置
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                Log.e("delDrag", dragDirection + "");
                switch (dragDirection) {
                    case 18:
                        if (!islock) {
                            // The finger delta is mapped into the view's own width axis by angle:
                            // 0 uses dx, 90 uses dy, 180 uses -dx and 270 uses -dy. Locked views
                            // ignore it.
                            if (getAngle() == 0) {
                                right(v, dx);

                            } else if (getAngle() == 90) {
                                right(v, dy);

                            } else if (getAngle() == 180) {
                                right(v, -dx);
                            } else if (getAngle() == 270) {
                                right(v, -dy);
                            }
                        }
                        break;

                    case 23:
                        if (islock) break;
                        // Bottom-edge mapping: 0 passes dy, 90 and 270 pass dx, 180 passes -dy.
                        if (getAngle() == 0) {
                            bottom(v, dy);

                        } else if (getAngle() == 90) {

                            bottom(v, dx);
                        } else if (getAngle() == 180) {
                            bottom(v, -dy);
                        } else if (getAngle() == 270) {
                            bottom(v, dx);
                        }

                        break;
                    case 24:

                        // Same mapping as the corner, except at 270, where dy is passed unchanged.
                        if (!islock) {
                            if (getAngle() == 0) {
                                right(v, dx);

                            } else if (getAngle() == 90) {
                                right(v, dy);

                            } else if (getAngle() == 180) {
                                right(v, -dx);
                            } else if (getAngle() == 270) {
                                right(v, dy);
                            }
                        }

                        break;

                    // 整体拖动
                    case 100:
                    case 21:
                    case 22:
                    case 25:
                        if (!islock) {
                            center(v, dx, dy, context);
                        }

                        break;

                    default:
                        break;
                }

                // Resizes finish by laying the view out at the ori bounds, which right and bottom
                // may have changed; for text the cached canvasHeight then takes the current
                // layout's height.
                if (dragDirection != 100 && dragDirection != 21
                        && dragDirection != 22
                        && dragDirection != 25) {//如果不是整体拖动的话
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                    if (dragScaleView.getType().equals("text")) {
                        canvasHeight = layout_2.getHeight();
                    }
                }


                // Moving the reference point up to this event makes every move incremental.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
    }


    private void setContentWidthHeight() {
        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) getLayoutParams();
        p1.leftMargin = getLeft();
        p1.topMargin = getTop();
        p1.width = getWidth();
        p1.height = getHeight();
        setLayoutParams(p1);
    }

    /**
     * Offsets all four edges by the deltas, broadcasts show with the new bounds and the parent
     * size, writes the new left and top into the live FrameLayout margins with the measured size
     * so a later layout pass keeps the position, and lays the view out at once. The casts need a
     * FrameLayout parent inside a FrameLayout inside a ScrollView.
     */
    private void center(View v, int deltaX, int deltaY, Activity context) {


        int left = v.getLeft() + deltaX;
        int top = v.getTop() + deltaY;

        int right = v.getRight() + deltaX;
        int bottom = v.getBottom() + deltaY;
        FrameLayout f = (FrameLayout) this.getParent();
        FrameLayout f1 = (FrameLayout) f.getParent();
        ScrollView f2 = (ScrollView) f1.getParent();
        Log.e("center", left + "--" + top + "--" + right + "--" + bottom + "--" + screenWidth + "--" + screenHeight + "--" + f.getWidth() + "--" + f.getHeight() + "...." + getWidth() + "--" + getHeight());

        Intent i = new Intent();
        i.putExtra("left", left);
        i.putExtra("top", top);
        i.putExtra("right", right);
        i.putExtra("bottom", bottom);
        i.putExtra("h", f.getHeight());
        i.putExtra("w", f.getWidth());
        i.setAction("show");
        context.sendBroadcast(i);

        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaX);


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        v.layout(left, top, right, bottom);
    }

    /**
     * Copies another element's bitmap and stores it rotated by this view's angle, so a 200 by 100
     * source at 90 degrees becomes 100 by 200. The source must hold a bitmap.
     */
    public void setBitmap1(DragScaleView dragScaleView) {

        bitmap = dragScaleView.getBitmap();
        matrix.reset();
        matrix.setRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix, true);
        invalidate();
    }


    /**
     * Ignores its argument and turns a quarter turn clockwise from the current angle: 0 to 90, 90
     * to 180, 180 to 270, 270 to 0; any other stored angle is left as it is. Both the view
     * rotation and the stored angle change, so later draws keep it.
     */
    public void setAngle1(int angle) {
        FrameLayout f = (FrameLayout) this.getParent();
        int width = getWidth();
        int height = getHeight();
        Log.e("setAngle_before", getAngle() + "");
        if (getAngle() == 0) {
            setRotation(90);
            setAngle(90);
        } else if (getAngle() == 90) {
            setRotation(180);
            setAngle(180);
        } else if (getAngle() == 180) {
            setRotation(270);
            setAngle(270);
        } else if (getAngle() == 270) {
            setRotation(0);
            setAngle(0);
        }

        Log.e("setAngle_after", getAngle() + "--" + getWidth() + "--" + getHeight());
        invalidate();
    }


    /**
     * Plays a 300 ms quarter-turn animation around the view centre and holds the final frame. The
     * animation changes only drawing, so layout bounds and the stored angle stay as they were; the
     * degree pair then advances by rotate for the next call.
     */
    public void xuanzhuang(View viewDst) {
        Log.e("xuanzhuang", fromDegrees + "--" + toDegrees);
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//创建旋转动画对象
        rotateAnimation.setFillAfter(true); //设置保持动画最后的状态
        rotateAnimation.setDuration(300);  //设置动画时长
        viewDst.startAnimation(rotateAnimation); //启动动画
        fromDegrees = toDegrees;
        toDegrees = toDegrees + rotate;
    }

    /**
     * Shrinks by type. Text and time lose 1 sp while above 5, with layout params resized to a
     * fresh layout at the current canvas width; linear barcodes lose 1 sp of caption size while
     * above 5; every other type shrinks its bounds through suoxiao. The second argument is not
     * used.
     */
    public void suoxiao1(DragScaleView dragScaleView, int ray_kb) {
        Log.e("suoxiao1", "suoxiao1");
        if (dragScaleView.getType().equals("text") || dragScaleView.getType().equals("time")) {


            if (getTextsize() > 5) {
                textPaint.setTextSize(TextConvertUtil.sp2px(context, getTextsize() - 1));
                layout_2 = new StaticLayout(getText(), textPaint, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = layout_2.getWidth();
                layoutParams.height = layout_2.getHeight();
                setLayoutParams(layoutParams);
                Log.e("dragScaleView", layout_2.getHeight() + "");
                dragScaleView.setTextsize(getTextsize() - 1);
            }
        } else if (dragScaleView.getType().equals("CODE_128") || dragScaleView.getType().equals("CODABAR") || dragScaleView.getType().equals("CODE_39") || dragScaleView.getType().equals("CODE_93") || dragScaleView.getType().equals("EAN_13") || dragScaleView.getType().equals("EAN_8") || dragScaleView.getType().equals("UPC_A") || dragScaleView.getType().equals("UPC_E") || dragScaleView.getType().equals("ITF")) {

            if (getTextsize() > 5) {
                dragScaleView.setTextsize(getTextsize() - 1);
            }
        } else {
            suoxiao(dragScaleView, 1);
        }

    }

    /**
     * Pulls each side in by 5 px and top and bottom by kb = 5 × shorter side / longer side, in
     * integer division, through View.layout only, so the layout params keep their old size.
     * Example: 200 by 100 gives kb = 100 × 5 / 200 = 2 and a 190 by 96 frame; a square gives kb 5.
     */
    public void suoxiao(View view, int ray_kb) {

        int top, left, right, bottom;

        int kb;
        int height = view.getHeight();//记录下view的原始高度
        int width = view.getWidth();//记录下view的原始宽度
        if (width != height) {
            if (width > height) {
                kb = height * 5 / width;
            } else if (width < height) {
                kb = width * 5 / height;
            } else {
                kb = 5;
            }
        } else {
            kb = 5;
        }
        left = view.getLeft() + (5);
        top = view.getTop() + kb;
        right = view.getRight() - 5;
        bottom = view.getBottom() - kb;
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + ray_kb);


        view.layout(left, top, right, bottom);//重新定位大小和位置

    }

    /**
     * Mirror of suoxiao: pushes each side out by 5 px and top and bottom by the same ratio, so 200
     * by 100 becomes 210 by 104.
     */
    public void fangda(DragScaleView dragScaleView, int mmzcd) {
        //制定操作会影响到某个view
        int top, left, right, bottom;


        int kc;//内部高度/宽度
        int height = dragScaleView.getHeight();//记录下view的原始高度
        int width = dragScaleView.getWidth();//记录下view的原始宽度

        if (width != height) {
            if (width > height) {
                kc = height * 5 / width;
            } else if (width < height) {
                kc = width * 5 / height;
            } else {
                kc = 5;
            }
        } else {
            kc = 5;
        }


        left = dragScaleView.getLeft() - (5);
        top = dragScaleView.getTop() - kc;
        right = dragScaleView.getRight() + 5;
        bottom = dragScaleView.getBottom() + kc;
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + mmzcd);

        dragScaleView.layout(left, top, right, bottom);//重新定位大小和位置
    }

    /**
     * Mirror of suoxiao1 with no upper limit: text and time grow by 1 sp and resize their layout
     * params, linear barcodes grow their caption size, and other types grow their bounds through
     * fangda.
     */
    public void fangda1(DragScaleView dragScaleView, int ray_kb) {
        Log.e("fangda1", "fangda1");
        if (dragScaleView.getType().equals("text") || dragScaleView.getType().equals("time")) {
            textPaint.setTextSize(TextConvertUtil.sp2px(context, getTextsize() + 1));
            layout_2 = new StaticLayout(getText(), textPaint, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = layout_2.getWidth();
            layoutParams.height = layout_2.getHeight();
            setLayoutParams(layoutParams);
            Log.e("dragScaleView", layout_2.getHeight() + "");
            dragScaleView.setTextsize(getTextsize() + 1);
        } else if (dragScaleView.getType().equals("CODE_128") || dragScaleView.getType().equals("CODABAR") || dragScaleView.getType().equals("CODE_39") || dragScaleView.getType().equals("CODE_93") || dragScaleView.getType().equals("EAN_13") || dragScaleView.getType().equals("EAN_8") || dragScaleView.getType().equals("UPC_A") || dragScaleView.getType().equals("UPC_E") || dragScaleView.getType().equals("ITF")) {

            dragScaleView.setTextsize(getTextsize() + 1);
        } else {
            fangda(dragScaleView, 1);
        }

    }

    /**
     * Places the top edge at the absolute y deltaY while keeping the size, then clamps the bounds
     * inside the parent widened by offset. Example: parent 800 high, view 100 high and deltaY 750
     * give bottom 850, clamped to 800 with top 700. Without a parent nothing moves.
     */
    public void moveToY(View v, int deltaY) {
        Log.e("moveToY", "moveToY");

        FrameLayout f = (FrameLayout) this.getParent();
        if (f != null) {
            int left = v.getLeft();
            int right = v.getRight();
            int top = deltaY;
            int bottom = deltaY + v.getHeight();


            if (left < -offset) {
                left = -offset;
                right = left + v.getWidth();
            }
            if (right > (f.getWidth() + offset)) {
                right = f.getWidth() + offset;
                left = right - v.getWidth();
            }
            if (top < -offset) {
                top = -offset;
                bottom = top + v.getHeight();
            }
            if (bottom > (f.getHeight() + offset)) {
                bottom = f.getHeight() + offset;
                top = bottom - v.getHeight();
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();

            Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaY);
            v.layout(left, top, right, bottom);
        }
    }

    /**
     * Puts the right edge at the absolute x deltaX, keeping width and vertical position, with no
     * clamping. Example: deltaX 300 with width 100 gives left 200.
     */
    public void moveToX(View v, int deltaX) {

        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveToX", v.getLeft() + "--");
        int left = deltaX - v.getWidth();
        int top = v.getTop();
        int right = deltaX;
        int bottom = v.getBottom();
        Log.e("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaX);
        v.layout(left, top, right, bottom);
    }

    /**
     * Shifts the view vertically by deltaY and clamps to the screen size widened by offset, but
     * only at angle 0 or 180; at 90 or 270 the bounds stay unclamped.
     */
    public void moveshang(View v, int deltaY) {
        int left = v.getLeft();

        int top = v.getTop() + deltaY;

        int right = v.getRight();
        int bottom = v.getBottom() + deltaY;
        if (left < -offset && (getAngle() == 0 || getAngle() == 180)){
            left = -offset;
            right = left + v.getWidth();
        } if (right > (screenWidth + offset) && (getAngle() == 0 || getAngle() == 180)) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        } if (top < -offset && (getAngle() == 0 || getAngle() == 180)) {
            top = -offset;
            bottom = top + v.getHeight();
        } if (bottom > (screenHeight + offset) && (getAngle() == 0 || getAngle() == 180)) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaY);
        v.layout(left, top, right, bottom);

    }


    /**
     * Centres the view vertically in its parent. Both halves use integer division, so an odd
     * height loses a pixel: parent 800 and height 101 give top 350 and bottom 450, a 100 px frame.
     */
    public void moveCenterY(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveCenterY", f.getHeight() + "--" + v.getHeight());
        int left = v.getLeft();

        int top = (f.getHeight()) / 2 - (v.getHeight() / 2);

        int right = v.getRight();
        int bottom = (f.getHeight()) / 2 + (v.getHeight() / 2);


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        v.layout(left, top, right, bottom);
    }

    /**
     * Moves the view to the parent's top edge, keeping its left, right and height.
     */
    public void moveTop(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveCenterY", f.getHeight() + "--" + v.getHeight());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(v.getLeft(), 0, v.getRight(), v.getHeight());
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        v.layout(v.getLeft(), 0, v.getRight(), v.getHeight());
    }

    /**
     * Moves the view so its bottom meets the parent's bottom edge, keeping its height.
     */
    public void moveBootom(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveCenterY", f.getHeight() + "--" + v.getHeight());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(v.getLeft(), f.getHeight() - v.getHeight(), v.getRight(), f.getHeight());
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        v.layout(v.getLeft(), f.getHeight() - v.getHeight(), v.getRight(), f.getHeight());
    }

    /**
     * Centres horizontally with the same integer halving as moveCenterY; without a parent the view
     * stays where it is.
     */
    public void moveCenterX(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        if (f != null) {
            int left = (f.getWidth()) / 2 - (v.getWidth() / 2);
            int top = v.getTop();
            int right = (f.getWidth()) / 2 + (v.getWidth() / 2);
            int bottom = v.getBottom();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();
            v.layout(left, top, right, bottom);
        }

    }

    /**
     * Aligns the right edge with the parent's right edge, keeping width; both the parent and v
     * must be present.
     */
    public void moveToRight(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        if (f != null && v != null) {
            int left = f.getWidth() - v.getWidth();
            int top = v.getTop();
            int right = f.getWidth();
            int bottom = v.getBottom();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();
            v.layout(left, top, right, bottom);
        }
    }

    /**
     * Aligns the left edge with x 0 while keeping width.
     */
    public void moveToleft(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        if (v != null) {
            int left = 0;
            int top = v.getTop();
            int right = v.getWidth();
            int bottom = v.getBottom();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();
            v.layout(left, top, right, bottom);
        }
    }

    /**
     * Horizontal counterpart of moveshang: shifts by deltaX with the same screen clamp, applied
     * only at angles 0 and 180.
     */
    public void moveRight(View v, int deltaX) {
        int left = v.getLeft() + deltaX;
        int top = v.getTop();
        int right = v.getRight() + deltaX;
        int bottom = v.getBottom();
        if (left < -offset && (getAngle() == 0 || getAngle() == 180)){
            left = -offset;
            right = left + v.getWidth();
        } if (right > (screenWidth + offset) && (getAngle() == 0 || getAngle() == 180)) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        } if (top < -offset && (getAngle() == 0 || getAngle() == 180)) {
            top = -offset;
            bottom = top + v.getHeight();
        } if (bottom > (screenHeight + offset) && (getAngle() == 0 || getAngle() == 180)) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaX);
        v.layout(left, top, right, bottom);

    }

    //process view top when having an action of scale
    private void top(View view, int dif) {
        boolean text = false;
        final DragScaleView dragScaleView = (DragScaleView) view;
        if (dragScaleView.getType().equals("text")) {
            text = true;
        }

        if (text) {
            oriTop += dif;
            if (oriTop < -offset) {
                oriTop = -offset;
            }
            if (oriBottom - oriTop - 2 * offset < 4 * 20) {
                oriTop = oriBottom - 2 * offset - 4 * 20;
            }
        } else {
            oriTop += dif;
            if (oriTop < -offset) {
                oriTop = -offset;
            }
            if (oriBottom - oriTop - 2 * offset < 5 * 40) {
                oriTop = oriBottom - 2 * offset - 5 * 40;
            }
        }
    }

    //process view bottom when having an action of scale
    private void bottom(View view, int dif) {
        // Handles bottom-edge drags for all types but lines, text and time. At 0 degrees, barcode,
        // datamatrix and pdf417 set both sides to canvas size + dif, falling back to 120 by 120
        // once the current width is 100 or less; other types change height only, applied while the
        // current height exceeds 80. 90 degrees mirrors this with -dif; 180 and 270 move the ori
        // bounds that delDrag lays out afterwards.
        final DragScaleView dragScaleView = (DragScaleView) view;

        // lines, text and time are not resized from the bottom edge
        if (!dragScaleView.getType().equals("xu_line") && !dragScaleView.getType().equals("line")
                && !dragScaleView.getType().equals("text") && !dragScaleView.getType().equals("time")) {
            if (dragScaleView.getAngle() == 0) {
                if (dragScaleView.getType().equals("barcode") || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = dragScaleView.getCanvasWidth() + dif;
                    layoutParams.height = dragScaleView.getCanvasHeight() + dif;
                    if (dragScaleView.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 6 * 20;
                        layoutParams.height = 6 * 20;
                        setLayoutParams(layoutParams);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = dragScaleView.getHeight() + dif;
                    if (dragScaleView.getHeight() > 4 * 20) {
                        setLayoutParams(layoutParams);
                    }
                }
            } else if (dragScaleView.getAngle() == 180) {
                if (dragScaleView.getType().equals("barcode") || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")) {
                    oriTop -= dif;
                    oriLeft -= dif;
                } else {
                    oriTop -= dif;
                }
            } else if (dragScaleView.getAngle() == 90) {
                if (dragScaleView.getType().equals("barcode") || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = dragScaleView.getCanvasWidth() - dif;
                    layoutParams.height = dragScaleView.getCanvasHeight() - dif;
                    if (dragScaleView.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 6 * 20;
                        layoutParams.height = 6 * 20;
                        setLayoutParams(layoutParams);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = dragScaleView.getHeight() - dif;
                    if (dragScaleView.getHeight() > 4 * 20) {
                        setLayoutParams(layoutParams);
                    }
                }
            } else if (dragScaleView.getAngle() == 270) {
                oriBottom += dif;
                oriTop -= dif;
            }
            // The ori bounds are then clamped to the screen bottom and kept at least 100 px tall:
            // oriTop 50 and oriBottom 120 become 50 and 150.
            if (oriBottom > (screenHeight + offset)) {
                oriBottom = screenHeight + offset;
            }
            if (oriBottom - oriTop - 2 * offset < (50 * 2)) {
                oriBottom = oriTop + (50 * 2) + 2 * offset;
            }
        }
    }
    /**
     * Handles width drags from the right edge or top-right corner. Square codes set width and
     * height to canvas size + x with the 120 px fallback. Linear barcodes and images change width,
     * always at 0 degrees and at other angles only while the current width exceeds the caption's
     * measured width, subtracting x at 270. Other non-text types change width while above 80 px.
     * Text and time rewrap at the current width + x instead.
     */
    private void right(View v, int x) {

        // oriRight is first clamped to the screen width widened by offset.
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
        }

        DragScaleView css = (DragScaleView) v;

        if (!css.getType().equals("text")&&!css.getType().equals("time")) {
            if(css.getAngle()==0) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    setLayoutParams(layoutParams);

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }
            }else if(css.getAngle()==90) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    if (css.getWidth() > textWidth) {
                        setLayoutParams(layoutParams);
                    }

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }



            }else if(css.getAngle()==180) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    if (css.getWidth() > textWidth) {
                        setLayoutParams(layoutParams);
                    }

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }


            }else if(css.getAngle()==270) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() - x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    if (css.getWidth() > textWidth) {
                        setLayoutParams(layoutParams);
                    }

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() +x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }



            }



            // For non-text types the ori bounds keep at least 100 px of width: oriLeft 10 and
            // oriRight 60 become 10 and 110.
            if (oriRight - oriLeft - 2 * offset < 100) {
                oriRight = oriLeft + 2 * offset + 100;
            }


        } else {
            // Rewrapping at getWidth() + x gives a layout exactly that wide, since StaticLayout
            // reports the width it was given, and as tall as the wrapped lines; anything under 80
            // px wide falls back to 80 by 80.
            textPaint.setTextSize(TextConvertUtil.sp2px(context, textsize));
            layout_2 = new StaticLayout(text, textPaint, getWidth() + x, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width =layout_2.getWidth();
            layoutParams.height =layout_2.getHeight();
             Log.e("right4444", oriRight + "--" + v.getWidth() + "--" +v.getHeight() + "--" + layout_2.getWidth() + "--" + layout_2.getHeight() );

            if(layout_2.getWidth()>=80) {
                setLayoutParams(layoutParams);
            }else{
                layoutParams.width = 80;
                layoutParams.height = 80;
                setLayoutParams(layoutParams);

            }

            Log.e("rightcccc", oriRight + "--" + v.getWidth() + "--" +v.getHeight() + "--" + layout_2.getWidth() + "--" + layout_2.getHeight() );

            if(css.getAngle()==0) {

                Log.e("right8888", oriRight + "--" + v.getWidth() + "--" +v.getHeight() + "--" + layout_2.getWidth() + "--" + layout_2.getHeight() );

            }else if(css.getAngle()==90) {

                // Rotated text shifts the ori edges as well, because delDrag lays the view out at
                // them after this returns.
                oriRight = oriRight + x;
                oriLeft = oriLeft - x;

            }else if(css.getAngle()==180) {

                oriLeft = oriLeft - x;

            }else if(css.getAngle()==270) {
                oriRight = oriRight - x;
                oriLeft = oriLeft + x;

            }

             height1 = layout_2.getHeight();

            Log.e("rightaaa", height1 + "--" + layout_2.getWidth());

            // 文字排版足够大时，保证边界的最小宽高
            if (height1 > 50) {
                // With a layout taller than 50 and wider than 80, the ori bounds are widened to at
                // least 80 px and raised to at least 80 px of height.
                if (layout_2.getWidth() > 80) {
                    if (oriRight - oriLeft - 2 * offset <= 80) {
                        oriRight = oriLeft + 2 * offset + 80;
                    }
                    if (oriBottom - oriTop - 2 * offset < 80) {
                        oriBottom = oriTop + 80 + 2 * offset;
                    }
                }
            }


        }


    }

    private void left(View v, int x) {
        oriLeft += x;
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - 2 * offset < 200) {
            oriLeft = oriRight - 2 * offset - 200;
        }
    }


    /**
     * 判断触摸点
     *
     * @return 17~20 为四个角，21~24 为四条边，25 为控件内，100 为其他
     */
    protected int getDirection(View v, int x, int y) {
        // x and y are view-local. The 40 px band is tested corners first, then edges, so a corner
        // touch never reports an edge. Example in a 200 by 100 view: (190, 50) is 10 px from the
        // right but 50 from top and bottom, so it returns 24. The inside test compares this local
        // point with the view's on-screen rectangle, and delDrag treats 25 and 100 alike as a
        // move.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < 40 && y < 40) {
            return 17;
        } else if (y < 40 && (right - left - x) < 40) {
            return 18;
        } else if (x < 40 && (bottom - top - y) < 40) {
            return 19;
        } else if ((right - left - x) < 40 && (bottom - top - y) < 40) {
            return 20;
        } else if (x < 40) {
            return 22;
        } else if (y < 40) {
            return 21;
        } else if ((right - left - x) < 40) {
            return 24;
        } else if ((bottom - top - y) < 40) {
            return 23;
        } else {
            //判断触摸点在控件内时返回25
            if (isTouchPointInView(v, x, y)) {
                return 25;
            }
            return 100;
        }


    }
    /**
     * True when the point lies in the view's on-screen rectangle, edges included; a null view is
     * never hit.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }



    /**
     * @param event
     * @return 触摸点为双指时两点间的距离
     */
    private float distance(MotionEvent event) {
        // Distance between the first two pointers; (0, 0) and (3, 4) give 5. The event must carry
        // at least two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        /** 使用勾股定理返回两点之间的距离 */
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * 获取控件相对于父容器的位置和尺寸
     */
    public int[] getPoint() {
        // Returns left, top, measured width and measured height, in that order.
        return new int[]{getLeft(), getTop(), getMeasuredWidth(), getMeasuredHeight()};
    }
    public void setParentHight(float parentHight) {
        this.parentHight = parentHight;
    }
    public void setParentWidth(float parentWidth) {
        this.parentWidth = parentWidth;
    }












    public String getText_type() {
        return text_type;
    }

    public void setText_type(String text_type) {
        this.text_type = text_type;
    }

    public String getGuding_or_init() {
        return guding_or_init;
    }

    public void setGuding_or_init(String guding_or_init) {
        this.guding_or_init = guding_or_init;
    }

    public String getText_font() {
        return text_font;
    }

    /**
     * Matched against "System default" in drawText and drawTime, where any other name loads
     * fonts/<name>.ttf from assets; it is also passed to createBarcode. No redraw is requested
     * here.
     */
    public void setText_font(String text_font) {
        this.text_font = text_font;
    }
    public float getHang_space() {
        return hang_space;
    }

    public void setHang_space(float hang_space) {
        this.hang_space = hang_space;
    }

    public float getChar_space() {
        return char_space;
    }

    /**
     * Letter spacing for text and time, applied through setLetterSpacing on the next draw; this
     * setter does not redraw.
     */
    public void setChar_space(float char_space) {
        this.char_space = char_space;
    }

    public String getText_style() {
        return text_style;
    }

    public void setText_style(String text_style) {
        this.text_style = text_style;
    }

    public String getDibian_type() {
        return dibian_type;
    }

    public void setDibian_type(String dibian_type) {
        this.dibian_type = dibian_type;
    }


    public String getHeibai() {
        return heibai;
    }

    public void setHeibai(String heibai) {
        this.heibai = heibai;
    }

    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getDibian() {
        return dibian;
    }

    public void setDibian(int dibian) {
        this.dibian = dibian;
    }

    /**
     * Switches the drawing branch and redraws; an unrecognised value leaves the view blank.
     */
    public void setType(String type) {
        this.type = type;
        invalidate();
    }

    public String getChar_zuo() {
        return char_zuo;
    }

    public void setChar_zuo(String char_zuo) {
        this.char_zuo = char_zuo;
    }


    public String getChar_location() {
        return char_location;
    }

    /**
     * Caption placement passed with char_zuo to createBarcode for linear codes; no redraw is
     * requested.
     */
    public void setCharLocation(String char_location) {

        this.char_location = char_location;
    }

    public int getTextsize() {
        return textsize;
    }

    /**
     * Size in sp for text, time and grid cells, and the caption size for linear barcodes; suoxiao1
     * and fangda1 step it by 1. The view redraws.
     */
    public void setTextsize(int textsize) {
        Log.e("setTextsize", textsize + "");
        this.textsize = textsize;
        invalidate();
    }


    //属性
    public String getType() {
        return type;
    }


    public String getTotal_text() {
        return total_text;
    }

    public void setTotal_text(String total_text) {
        this.total_text = total_text;
        invalidate();
    }

    /**
     * Redraws; for linear barcodes drawCode_one may then replace this value with a normalised or
     * zero-filled one.
     */
    public void setText(String text) {
        Log.e("setText", "setText");
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * Image for the img type; drawImg stretches it to the view on the redraw requested here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }



    public boolean isFocusableDrawRect() {
        return isFocusableDrawRect;
    }

    /**
     * Picks between the focused and unfocused border set and redraws; onTouch calls it on every
     * sibling at each press.
     */
    public void setFocusableDrawRect(boolean focusableDrawRect) {
        Log.e("setFocusableDrawRect",focusableDrawRect+"");
        isFocusableDrawRect = focusableDrawRect;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Multi-select state read by the border helpers; it does not redraw.
     */
    public void setCheck(boolean check) {
        Log.e("setCheck",check+"");
        isCheck = check;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /*
    设置路径
     */
    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }


    public int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * Overrides the cached drawing width until the next size change and redraws; setCanvasHeight
     * below changes the height without redrawing.
     */
    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
        invalidate();
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }


    public int getBiankWidth() {
        return biankWidth;
    }

    public void setBiankWidth(int biankWidth) {
        this.biankWidth = biankWidth;
    }

    public boolean isTianc() {
        return isTianc;
    }

    /**
     * Fill switch for the circle, rectangle and rounded rectangle; it shows on the next redraw,
     * which this setter does not request.
     */
    public void setTianc(boolean tianc) {
        isTianc = tianc;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Stores the angle and redraws. The draw methods for text, time, image, rectangle, both lines,
     * QR, DataMatrix and linear codes copy it into the view rotation; the grid, circle, rounded
     * rectangle and PDF417 draws do not.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }




    public boolean isIslock() {
        return islock;
    }

    /**
     * Locked views draw the lock borders, ignore move and resize drags and, outside update mode,
     * add no snapshot on release. The view redraws.
     */
    public void setIslock(boolean islock) {
        this.islock = islock;
        invalidate();

    }


    public int getIndex() {
        return index;
    }

    /**
     * Selected grid cell for the blue fill, or -1; while isUpdateBule is set it must stay below
     * rowCount × columnCount.
     */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    /**
     * Returns the live list, so edits through it change the grid on the next draw.
     */
    public List<String> getContentTxt() {
        return contentTxt;
    }

    /**
     * Keeps the given list itself, so later edits by the caller show on redraw; a list that is too
     * short is padded with blanks by the next grid draw.
     */
    public void setContentTxt(List<String> contentTxt) {
        this.contentTxt = contentTxt;
        invalidate();
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Changes only the count. rowHeight keeps its last value until the next size change or row
     * edit, while the next grid draw pads the cells to the new total.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Changes only the count. columnWidth keeps its last value until the next size change or
     * column edit, while the next grid draw pads the cells to the new total.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }



    /**
     * 释放位图，避免资源浪费
     */
    public void recycle() {
        // Frees the pixels of the bitmap in the field, which for linear barcodes is the last
        // rendering; the field keeps its reference.
        if (bitmap != null) {
            bitmap.recycle();
        }

    }

}
