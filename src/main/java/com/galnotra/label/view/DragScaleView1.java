package com.galnotra.label.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnotra.label.MyApplication;
import com.galnotra.label.PicEditActivity;
import com.galnotra.label.R;
import com.galnotra.label.dialog.UpdateBiaogeDialog;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import com.galnotra.label.uitls.ScreenUtils;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as its own OnTouchListener in both init overloads, so every touch on the view
 * reaches onTouch.
 */
public class DragScaleView1 extends View implements View.OnTouchListener, Serializable {
    private AssetManager mgr;

    /**
     * Drag-direction codes that getDirection returns and delDrag switches on. getDirection returns
     * the literal 100 when the touch matches no edge band and fails the in-view test. LEFT_TOP,
     * LEFT_BOTTOM, RIGHT_BOTTOM and TOUCH_TWO have no case in delDrag, so a move in those states
     * only re-applies the bounds saved on down.
     */
    private static final int RIGHT_TOP = 18;
    private static final int RIGHT_BOTTOM = 20;
    private static final int LEFT_TOP = 17;
    private static final int LEFT_BOTTOM = 19;
    private static final int LEFT = 22;
    private static final int TOP = 21;
    private static final int RIGHT = 24;
    private static final int BOTTOM = 23;
    private static final int TOUCH_TWO = 33;
    private static final int CENTER = 25;
    /**
     * Chosen on ACTION_DOWN (or set to TOUCH_TWO when a second finger lands) and reset to 0 by
     * delDrag on ACTION_UP or ACTION_POINTER_UP.
     */
    private int dragDirection;
    /**
     * Selected cell of a "biaoge" element, where -1 means none; onTouch copies lastClickPosition
     * into it for the touched view and sets -1 on every other child.
     */
    private int index = -1;
    private DeleteView deleteView;
    /**
     * Cell texts in row-major order: entry i belongs to column i % columnCount and row i /
     * columnCount, both in drawContent and in the edit dialog.
     */
    private List<String> contentTxt = new ArrayList<>();
    /**
     * Cell hit areas in view coordinates. Position i pairs with contentTxt entry i, and the down,
     * double-tap and isDouble handlers search them in order.
     */
    private List<Rect> rects = new ArrayList<Rect>();
    private List<LinePoint> linePoints = new ArrayList<>();
    private List<LinePoint> linePoints1 = new ArrayList<>();
    private Rect rectDelIcon = new Rect();
    private Rect rectControlIcon = new Rect();
    /**
     * Width in pixels of the band along each edge that getDirection treats as a handle rather than
     * the body.
     */
    private static final int touchDistance = 40; // 触摸判定区域大小
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Set to the new size in onSizeChanged. canvasWidth is the wrap width of the StaticLayout in
     * drawText and the resize helpers, and delDrag overwrites canvasHeight with the text layout
     * height after a resize move.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int colorBlate;
    private int colorAlpha;
    private Bitmap delBitmap;
    private Bitmap controlBitmap;
    Matrix matrix;
    private Activity context;
    //设置删除控制点图标
    private Bitmap deleteImage;
    private int mDrawableWidth, mDrawableHeight;
    //设置控制点图标
    private Bitmap controlImage;
    /**
     * Added to every text coordinate and subtracted twice from width and height; at 0 it has no
     * effect.
     */
    private int padding = 0;
    private Paint paintTxt, paintBorder, paintInsideLine;
    DashPathEffect dashPathEffect;
    private int lineStrokeWidth = 5;
    private Handler handler;
    /**
     * Cell index that a single tap on a "biaoge" element hit, or -1. The double-tap check only
     * opens the editor when the second tap lands in this same cell.
     */
    private int lastClickPosition = -1;
    //定义判断双击的时间
    private static int timeout = 500;
    private OnDoubleClickListener mOnDoubleClickListener;
    /**
     * Grid size for drawContent. columnWidth and rowHeight are derived from it only in
     * onSizeChanged, so a change here takes effect at the next size change.
     */
    private int rowCount = 4;
    private int columnCount = 4;
    /**
     * Counts downs on a "biaoge" element; ACTION_MOVE resets it to 0, so only the first down after
     * a move records firstClick and the hit cell.
     */
    private int count = 0;
    private float width;
    private float height;
    private float parentWidth;
    private float parentHight;
    private long firstClick = 0;
    private long secondClick = 0;

    private int controlImageWidth;
    private final int totalTime = 800;
    /**
     * Unlike the drawn state flags, these plain fields are read and written without triggering a
     * redraw.
     */
    private boolean isCanScale = false;
    private float columnWidth;
    private float rowHeight;
    private int angle = 0;
    /**
     * Captured from the size in onSizeChanged: the width and the centre point at half width and
     * half height.
     */
    private float originalWidth, originalCenterX, originalCenterY;
    /**
     * Margin allowed beyond the container edges in the clamps of moveToY, moveshang, moveRight and
     * the ori* limits; at its default 0 those clamps stop exactly at the edges.
     */
    private int offset;
    List<List<DragScaleView1>> lists = new ArrayList<>();
    List<String> data = new ArrayList<>();
    /**
     * Bounds in parent coordinates saved on each down by getDOWNData. right() and bottom() adjust
     * them, delDrag re-applies them with v.layout after a resize move, and the delete test
     * compares getLeft/getTop against them to tell whether the view has moved.
     */
    private int oriLeft, oriRight, oriTop, oriBottom;
    /**
     * Multi-select state, flipped by a tap while HomeFragment1.isMoreCheck is on; drawText picks
     * the checked or unchecked icon from it.
     */
    private boolean isCheck = false;
    private TableView tableView;
    public void setDeleteView(DeleteView deleteView) {
        this.deleteView = deleteView;
    }

    /**
     * True only for the view touched last: the down handler clears it on every sibling and then
     * sets it on this view. It chooses the highlighted border in drawText and is required for the
     * delete area to arm.
     */
    private boolean isFocusableDrawRect = false;
    boolean isLongClickModule = false;

    /**
     * Runs the single-argument init, which sets up icons, colours, screen size and the shared
     * paint but leaves paintTxt, paintBorder, paintInsideLine, delBitmap and controlBitmap null.
     */
    public DragScaleView1(Activity context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor runs the two-argument init, which also builds the text and border
     * paints and the delete/move icons. initText itself is not read there.
     */
    public DragScaleView1(Activity context, String initText) {
        super(context);
        init(context, initText);
    }

    public DragScaleView1(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragScaleView1(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private MyApplication myApplication;
    private Bitmap top_below, left_right, unChecked, checked;

    /**
     * Upper bound, in sp, that getRightSize starts from before it scales down to fit.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * 获得屏幕的高度和宽度
     */
    protected void initScreenW_H() {
        // Takes both values from the display metrics; the two-argument init later overwrites
        // screenWidth with ScreenUtils.getWidth.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Loads every bitmap and colour up front, so the drawing and hit-test code can use them
     * without null checks.
     */
    private void init(Activity context, String initText) {
        matrix = new Matrix();
        top_below = BitmapFactory.decodeResource(getResources(), R.drawable.delete_drg);
        left_right = BitmapFactory.decodeResource(getResources(), R.drawable.left_right);
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.checked);
        unChecked = BitmapFactory.decodeResource(getResources(), R.drawable.unchecked);
        // top_below and controlImage decode the same drawable, so the icon size stored here stays
        // the same when it is read again from controlImage below. That size is also the delete hit
        // area in onTouch.
        mDrawableWidth = top_below.getWidth();
        mDrawableHeight = top_below.getHeight();
        // Half the icon width; drawLine uses it as an inset on both ends of the line.
        controlImageWidth = mDrawableWidth / 2;

        controlImage = BitmapFactory.decodeResource(getResources(), R.drawable.delete_drg);
        mDrawableWidth = controlImage.getWidth();
        mDrawableHeight = controlImage.getHeight();
        controlImageWidth = mDrawableWidth / 2;
        colorBlate = getResources().getColor(R.color.blate);
        colorAlpha = getResources().getColor(R.color.alpha);
        Log.e("init", "init");

        setOnTouchListener(this);
        initScreenW_H();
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
        // A 4 px dash followed by a 4 px gap, starting at phase 0.
        dashPathEffect = new DashPathEffect(new float[]{4, 4}, 0);

        // Paint.set copies every attribute of paintTxt, so the stroke style, colour and width must
        // be set after it, or the copy would overwrite them.
        paintInsideLine.set(paintTxt);
        paintInsideLine.setStyle(Paint.Style.STROKE);
        paintInsideLine.setColor(Color.BLACK);
        paintInsideLine.setStrokeWidth(lineStrokeWidth);

        paintBorder.set(paintTxt);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.BLACK);
        paintBorder.setStrokeWidth(lineStrokeWidth);

        delBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_delete);
        controlBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_move);
        screenWidth = ScreenUtils.getWidth(getContext());
    }

    /**
     * clearBg and setBg only swap the background drawable; both leave the content drawn in onDraw
     * unchanged.
     */
    public void clearBg() {
        Log.e("clearBg", "clearBg");
        this.setBackgroundResource(R.drawable.bg_dashgap1);
    }

    public void setBg() {
        Log.e("setBg", "setBg");
        this.setBackgroundResource(R.drawable.bg_dashgap);
    }

    /**
     * Same as the two-argument init up to the shared paint and handler, without the text and
     * border paints or the delBitmap/controlBitmap icons.
     */
    private void init(Activity context) {
        matrix = new Matrix();
        top_below = BitmapFactory.decodeResource(getResources(), R.drawable.delete_drg);
        left_right = BitmapFactory.decodeResource(getResources(), R.drawable.left_right);
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.checked);
        unChecked = BitmapFactory.decodeResource(getResources(), R.drawable.unchecked);
        mDrawableWidth = top_below.getWidth();
        mDrawableHeight = top_below.getHeight();
        controlImageWidth = mDrawableWidth / 2;

        controlImage = BitmapFactory.decodeResource(getResources(), R.drawable.delete_drg);
        mDrawableWidth = controlImage.getWidth();
        mDrawableHeight = controlImage.getHeight();
        controlImageWidth = mDrawableWidth / 2;
        colorBlate = getResources().getColor(R.color.blate);
        colorAlpha = getResources().getColor(R.color.alpha);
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes every size-derived value. The grid cells use integer division before the
        // value is stored as a float: for example w=402, h=203 with a 4×4 grid gives columnWidth
        // 100 and rowHeight 50, not 100.5 and 50.75.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("onSizeChanged", w + "--" + h + "***" + oldw + "--" + oldh);
        canvasWidth = w;
        canvasHeight = h;
        oldW = oldw;
        this.oldh = oldh;
        width = w - padding * 2;
        height = h - padding * 2;
        columnWidth = w / columnCount;// 得到每列的宽度
        rowHeight = h / rowCount;
        originalWidth = w;
        originalCenterX = w / 2;
        originalCenterY = h / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("onMeasure", widthMeasureSpec + "--" + heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        Log.e("onLayout", changed + "--" + left + "--" + top + "--" + right
                + "--" + bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("onDraw", type + "--" + text + "--" + getLeft() + "--" + getTop()
                + "--" + getRight() + "--" + getBottom() + "--"
                + canvas.getHeight() + "--" + canvas.getWidth());
        // Only the "text" type is painted here; any other type value, including the default "",
        // draws nothing in this method beyond the background.
        switch (type) {

            case "text":
                Log.e("onDraw",
                        canvas.getWidth() + "--" + canvas.getHeight());
                drawText(canvas);
                break;

        }
    }

    private Bitmap bitmap;

    /**
     * 绘制删除和移动图标
     *
     * @param canvas
     */
    private void drawBitmap(Canvas canvas) {
        // The delete icon goes flush in the top-left corner and the move icon flush in the
        // bottom-right, using the view's current size.
        canvas.drawBitmap(delBitmap, 0, 0, paintTxt);
        canvas.drawBitmap(controlBitmap, getWidth() - controlBitmap.getWidth(),
                getHeight() - controlBitmap.getHeight(), paintTxt);
    }

    /**
     * 绘制内容
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        // Draws one string per cell for all rowCount*columnCount cells, so contentTxt must hold at
        // least that many entries or get throws. For example, with 4 columns, cell 6 sits in
        // column 6 % 4 = 2 and row 6 / 4 = 1, starting at 2*columnWidth across and 1*rowHeight
        // down.
        Log.e("drawContent", contentTxt.size() + "--");
        for (int i = 0; i < (columnCount * rowCount); i++) {
            Log.e("drawContent", contentTxt.get(i));
            canvas.drawText(
                    contentTxt.get(i),
                    getTextStartX(i % columnCount * columnWidth, paintTxt,
                            contentTxt.get(i)), getTextBaseLine(i / columnCount
                            * rowHeight, paintTxt), paintTxt);
        }
    }

    /**
     * 获取文字的起始x坐标
     *
     * @param startPointX 矩形开始x
     * @param p
     * @param str
     * @return
     */
    private float getTextStartX(float startPointX, Paint p, String str) {
        // Centres the text in its column when it fits; an empty string or text wider than the
        // column starts instead at an inset of four border stroke widths. With columnWidth 100, a
        // 60 px wide text and startPointX 200, the result is 200 + (100-60)/2 = 220, and an
        // overflowing text would start at 200 + 5*4 = 220 too.
        Rect targetRect = new Rect();
        p.getTextBounds(str, 0, str.length(), targetRect);
        float endPoint = 0;
        if (TextUtils.isEmpty(str)) {
            endPoint = startPointX + paintBorder.getStrokeWidth() * 4;
            endPoint += padding;
        } else if (targetRect.width() > columnWidth) {
            endPoint = startPointX + paintBorder.getStrokeWidth() * 4;

            endPoint += padding;

        } else {
            endPoint = startPointX + (columnWidth - targetRect.width()) / 2;

            endPoint += padding;
        }
        return endPoint;
    }

    /**
     * 获取文字基线的y坐标
     *
     * @param startPointY
     * @param p
     * @return
     */
    private float getTextBaseLine(float startPointY, Paint p) {
        // Centres the glyph box vertically in the row. With startPointY 50, rowHeight 50, fm.top
        // -20 and fm.bottom 5, the baseline is (50 + 100 - 5 + 20) / 2 = 82.5.
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float endY = startPointY + rowHeight;
        float middleY = (startPointY + endY - fontMetrics.bottom - fontMetrics.top) / 2;
        middleY += padding;
        return middleY;
    }

    /**
     * Size in sp, converted with TextConvertUtil.sp2px each time a paint is set up; suoxiao1 and
     * fangda1 change it one step at a time.
     */
    private int textsize = 22;
    private int maxTextSize = 50;
    /**
     * type chooses the drawing, hit handles and resize rules by exact string comparison; text is
     * the content wrapped by StaticLayout.
     */
    private String text = "", type = "", text_type = "guding",
            dibian_type = "increase";
    private String guding_or_init = "guding";
    private String text_font = "System default";
    private float hang_space = 1, char_space = 0;
    private String text_style = "";
    private String heibai = "no";
    private String initData = "01";
    private String prefix = "", suffix = "";
    private int dibian = 1;
    private String char_zuo = "below";
    private String char_location = "center";
    private String bitmapPath = "";
    private int clickCount = 0;

    /**
     * Rebuilt by drawText, right(), suoxiao1 and fangda1. setMoreCheckPress, setBitmapBorder and
     * delDrag read its height, so a text view must have been drawn or resized before those run.
     */
    StaticLayout layout = null;
    /**
     * Shared by drawing and the resize helpers; each of them sets the text size again before
     * building a layout.
     */
    TextPaint textPaint = new TextPaint();
    TextPaint textPaint1 = new TextPaint();
    String txt = "\u5979\u4e00\u8eab\u7d2b\u8863\uff0c\u8eab\u6bb5\u66fc\u5999\uff0c\u9762\u5bb9\u59e3\u597d\u3002\u7709\u5fc3\u751f\u6709\u4e00\u53ea\u6676\u83b9\u7684\u767d\u7389\u5c0f\u89d2\uff0c\u4ee4\u5979\u591a\u4e86\u4e00\u79cd\u5f02\u6837\u7684\u7f8e\u4e3d\u3002\n    \u8fd9\u662f\u6708\u7280\u65cf\u7684\u5973\u4fee\uff0c\u5f88\u660e\u663e\u4fee\u51fa\u4e86\u4e00\u9053\u4ed9\u6c14\u3002\u5b9e\u529b\u5f3a\u5927\uff0c\u800c\u5979\u6240\u8bf4\u7684\u7eff\u9640\u5e08\u5144\u3002\u5c31\u90a3\u4e2a\u5728\u5929\u795e\u4e66\u9662\u58f0\u5982\u795e\u96f7\uff0c\u9707\u7684\u6240\u6709\u4eba\u90fd\u6c14\u8840\u7ffb\u817e\u7684\u7eff\u53d1\u4eba\uff0c\u5e73\u65e5\u88ab\u6df7\u6c8c\u7b3c\u7f69\uff0c\u603b\u662f\u5728\u6253\u5750\u4fee\u884c\u3002\n    \u201c\u51ed\u90a3\u4eba\u4e5f\u914d\u7528\u6765\u4e0e\u7eff\u9640\u5e08\u5144\u5bf9\u6bd4\uff0c\u7ec8\u7a76\u662f\u4e0b\u754c\u7684\u4fee\u58eb\u800c\u5df2\uff0c\u4ed6\u4eec\u4e0d\u4f1a\u660e\u767d\u8fd9\u771f\u6b63\u7684\u957f\u751f\u8840\u8109\u591a\u4e48\u7684\u53ef\u6015\uff01\u201d\u6709\u4eba\u4e0d\u5c51\u7684\u6487\u5634\u3002\n    \u201c\u8fd9\u4e9b\u4eba\u61c2\u4ec0\u4e48\uff0c\u6240\u8c13\u4e09\u5343\u5dde\u9053\u5dde\u6709\u4ed9\u8840\u540e\u88d4\u5417\uff1f\u6839\u672c\u6ca1\u6709\u4e00\u4e2a\uff0c\u6c38\u8fdc\u4e0d\u4f1a\u61c2\u771f\u6b63\u7684\u4ed9\u9053\u4e16\u5bb6\u591a\u4e48\u7684\u6050\u6016\uff01\u201d<";

    /**
     * Styles the shared TextPaint, wraps the text to canvasWidth and draws it from the view's
     * top-left corner, then draws the border that matches the current focus, lock and multi-select
     * state.
     */
    private void drawText(Canvas canvas) {
        Log.e("drawText", height + "--" + canvas.getHeight());
        canvas.save();

        textPaint.setTextSize(TextConvertUtil.sp2px(context, textsize));

        String textStyle = getText_style();
        final String text_font = getText_font();
        Log.e("drawText", text_font + "--" + textStyle);
        // Each style flag is set both ways, because textPaint is reused between frames and a flag
        // from an earlier style would otherwise stay on.
        if (textStyle.contains("cuti")) {
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }
        if (textStyle.contains("xieti")) {
            textPaint.setTextSkewX(-0.25f);
        } else {
            textPaint.setTextSkewX(0.0f);
        }
        if (textStyle.contains("xiahuaxian")) {
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setUnderlineText(false);
        }
        if (textStyle.contains("shanchuxian")) {
            textPaint.setStrikeThruText(true);
        } else {
            textPaint.setStrikeThruText(false);
        }

        AssetManager assets = context.getAssets();
        // "System default" is the sentinel for the platform default face; any other name loads
        // fonts/<name>.ttf from the assets on every draw.
        if (text_font.equals("System default")) {
            textPaint.setTypeface(Typeface.DEFAULT);
        } else {
            Typeface typeface = Typeface.createFromAsset(assets, "fonts/"
                    + text_font + ".ttf");
            textPaint.setTypeface(typeface);
        }

        int textHeight = canvasHeight / 2;
        int baseline = (int) (textHeight - textPaint.descent() - textPaint
                .ascent());

        // Copies the stored angle onto the view's rotation property each frame, so setAngle takes
        // visual effect at the next draw.
        setRotation(getAngle());
        // Wraps at canvasWidth with line spacing multiplier 1.0, no extra spacing and includePad
        // false; the layout height then decides where the text-type borders and handles go.
        layout = new StaticLayout(text,
                textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, false);
        Log.e("dragScaleView", layout.getHeight() + "--" + getCanvasWidth() + "--" + getCanvasHeight());
        Bitmap createBitmap = Bitmap.createBitmap(getCanvasWidth(), layout.getHeight(),
                Bitmap.Config.ARGB_8888);
        layout.draw(canvas);
        // Border choice. Focused and locked gives setLockCheck in blate; focused in multi-select
        // gives setMoreCheckPress with the check state; otherwise focused gives setBitmapBorder in
        // blate. Unfocused and locked gives an alpha setBitmapBorder when HomeFragment1.isSave is
        // set, or setLockUnCheck otherwise; unfocused in multi-select gives setMoreUnCheckPress;
        // all remaining cases give an alpha setBitmapBorder.
        if (isFocusableDrawRect) {// 焦点View
            if (islock == true) {
                int color = getResources().getColor(R.color.blate);
                setLockCheck(canvas, color);
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("drawText", isCheck() + "");
                    if (isCheck()) {
                        setMoreCheckPress(canvas, true);
                    } else {
                        setMoreCheckPress(canvas, false);
                    }
                } else {
                    int color = getResources().getColor(R.color.blate);
                    setBitmapBorder(canvas, color);
                }
            }

        } else {// 普通View
            if (islock == true) {
                Log.e("islock", HomeFragment1.isSave + "");
                if (HomeFragment1.isSave) {
                    int color = getResources().getColor(R.color.alpha);
                    setBitmapBorder(canvas, color);
                } else {
                    int colorAlpha = getResources().getColor(R.color.alpha);
                    setLockUnCheck(canvas, colorAlpha);
                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck", isCheck() + "");
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    int color = getResources().getColor(R.color.alpha);
                    setBitmapBorder(canvas, color);
                }

            }

        }
    }

    /**
     * Dashed blate border for the focused view in multi-select mode, with the checked or unchecked
     * icon flush in the top-right corner. For "text" the bottom and side edges end at the
     * StaticLayout height, so the frame wraps the laid-out text rather than the full view.
     */
    public void setMoreCheckPress(Canvas canvas, boolean isChecked) {
        Log.e("setMoreCheckPress", "setMoreCheckPress");
        Paint paint = new Paint();
        int colorBlate = getResources().getColor(R.color.blate);
        paint.setColor(colorBlate);
        paint.setStrokeWidth(3);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE); // 空心矩形
        paint2.setColor(colorBlate);
        paint2.setStrokeWidth(5);

        Path p1 = new Path();
        p1.moveTo(0, 0);
        p1.lineTo(getWidth(), 0);
        // 10 px dashes and 10 px gaps, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10,
                10}, 1);
        paint2.setPathEffect(effects);
        canvas.drawPath(p1, paint2);
        if (getType().equals("text")) {
            p1.moveTo(0, layout.getHeight());
            p1.lineTo(getWidth(), layout.getHeight());
        } else {
            p1.moveTo(0, getHeight());
            p1.lineTo(getWidth(), getHeight());
        }

        canvas.drawPath(p1, paint2);
        p1.moveTo(0, 0);
        if (getType().equals("text")) {
            p1.lineTo(0, layout.getHeight());
        } else {
            p1.lineTo(0, getHeight());
        }

        canvas.drawPath(p1, paint2);

        p1.moveTo(getWidth(), 0);
        if (getType().equals("text")) {
            p1.lineTo(getWidth(), layout.getHeight());
        } else {
            p1.lineTo(getWidth(), getHeight());
        }

        canvas.drawPath(p1, paint2);
        if (isChecked) {
            canvas.drawBitmap(checked, getWidth() - checked.getWidth(), 0, paint);
        } else {
            canvas.drawBitmap(unChecked, getWidth() - unChecked.getWidth(), 0, paint);
        }
    }

    /**
     * Same frame and icon as setMoreCheckPress but in the alpha colour and always at full view
     * height; the check icons are still drawn with the blate paint.
     */
    public void setMoreUnCheckPress(Canvas canvas, boolean isChecked) {
        Log.e("setMoreUnCheckPress", "setMoreUnCheckPress");
        Paint paint = new Paint();
        int colorBlate = getResources().getColor(R.color.blate);
        paint.setColor(colorBlate);
        paint.setStrokeWidth(3);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE); // 空心矩形
        int colorAlpha = getResources().getColor(R.color.alpha);
        paint2.setColor(colorAlpha);
        paint2.setStrokeWidth(5);

        Path p1 = new Path();
        p1.moveTo(0, 0);
        p1.lineTo(getWidth(), 0);
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10,
                10}, 1);
        paint2.setPathEffect(effects);
        canvas.drawPath(p1, paint2);

        p1.moveTo(0, getHeight());
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);

        p1.moveTo(0, 0);
        p1.lineTo(0, getHeight());
        canvas.drawPath(p1, paint2);

        p1.moveTo(getWidth(), 0);
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);
        if (isChecked) {
            canvas.drawBitmap(checked, getWidth() - checked.getWidth(), 0, paint);
        } else {
            canvas.drawBitmap(unChecked, getWidth() - unChecked.getWidth(), 0, paint);
        }

    }

    /**
     * 得到字体的高度
     *
     * @param fontsize
     * @return
     */
    public int getFontHeight(int fontsize) {
        // Height of one line at fontsize pixels, from the top of the font to its descent, plus 2.
        // With top -18.5 and descent 4.2 this gives ceil(22.7) + 2 = 25.
        Paint paint = new Paint();
        paint.setTextSize(fontsize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Builds all four dashed edges in one path and strokes it with a single drawPath. Then it
     * places handles by type: "text" and "time" get the stretch icon centred on the right edge at
     * half the layout height and controlImage at 0,0, which is the delete area in onTouch; "line"
     * and "xu_line" get only the stretch icon; every other type gets the stretch icon plus
     * controlImage centred on the bottom edge.
     */
    public void setBitmapBorder(Canvas canvas, int color) {
        Log.e("setBitmapBorder", getType() + "--------");

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(3);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE); // 空心矩形
        paint2.setColor(color);
        paint2.setStrokeWidth(5);

        Path p1 = new Path();
        p1.moveTo(0, 0);
        p1.lineTo(getWidth(), 0);
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10,
                10}, 1);
        paint2.setPathEffect(effects);
        // Only the "text1" type measures the bottom and left edges from the StaticLayout height;
        // all other types use the view height.
        if (getType().equals("text1")) {
            p1.moveTo(0, layout.getHeight());
            p1.lineTo(getWidth(), getHeight());
        } else {
            p1.moveTo(0, getHeight());
            p1.lineTo(getWidth(), getHeight());
        }

        p1.moveTo(0, 0);
        if (getType().equals("text1")) {
            p1.lineTo(0, layout.getHeight());
        } else {
            p1.lineTo(0, getHeight());
        }

        p1.moveTo(getWidth(), 0);
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);

        // These two types read layout.getHeight, so they rely on layout having been built by
        // drawText or a resize.
        if (getType().equals("text") || getType().equals("time")) {
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth,
                    (layout.getHeight() / 2) - (mDrawableHeight / 2), paint);
            canvas.drawBitmap(controlImage, 0, 0, paint);
        } else if (getType().equals("line") || getType().equals("xu_line")) {
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2
                    - (mDrawableHeight / 2), paint);
        } else {
            // 绘制伸缩点
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2
                    - (mDrawableHeight / 2), paint);

            // 绘制移动点
            canvas.drawBitmap(controlImage, getWidth() / 2 - mDrawableWidth / 2,
                    getHeight() - mDrawableWidth, paint);
        }

    }

    /**
     * Full dashed frame in the given colour plus three icons: controlImage at the top-left, the
     * stretch icon at the middle of the right edge and controlImage again at the middle of the
     * bottom edge.
     */
    public void setLockCheck(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(3);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE); // 空心矩形
        paint2.setColor(color);
        paint2.setStrokeWidth(5);

        Path p1 = new Path();
        p1.moveTo(0, 0);
        p1.lineTo(getWidth(), 0);
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10,
                10}, 1);
        paint2.setPathEffect(effects);
        canvas.drawPath(p1, paint2);

        p1.moveTo(0, getHeight());
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);

        p1.moveTo(0, 0);
        p1.lineTo(0, getHeight());
        canvas.drawPath(p1, paint2);

        p1.moveTo(getWidth(), 0);
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);

        // 绘制点
        canvas.drawBitmap(controlImage, 0, 0, paint);

        // 绘制伸缩点
        canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2
                - (mDrawableHeight / 2), paint);

        // 绘制移动点
        canvas.drawBitmap(controlImage, getWidth() / 2 - mDrawableWidth / 2,
                getHeight() - mDrawableWidth, paint);
    }

    /**
     * The frame takes the passed colour while the single top-left icon is drawn with blate; no
     * stretch or move handle is drawn.
     */
    public void setLockUnCheck(Canvas canvas, int color) {
        Paint paint = new Paint();
        int colorBlate = getResources().getColor(R.color.blate);
        paint.setColor(colorBlate);
        paint.setStrokeWidth(3);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE); // 空心矩形
        int colorAlpha = getResources().getColor(R.color.alpha);
        paint2.setColor(color);
        paint2.setStrokeWidth(5);

        Path p1 = new Path();
        p1.moveTo(0, 0);
        p1.lineTo(getWidth(), 0);
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10,
                10}, 1);
        paint2.setPathEffect(effects);
        canvas.drawPath(p1, paint2);

        p1.moveTo(0, getHeight());
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);

        p1.moveTo(0, 0);
        p1.lineTo(0, getHeight());
        canvas.drawPath(p1, paint2);

        p1.moveTo(getWidth(), 0);
        p1.lineTo(getWidth(), getHeight());
        canvas.drawPath(p1, paint2);

        // 绘制点
        canvas.drawBitmap(controlImage, 0, 0, paint);

    }

    /**
     * Horizontal line at mid-height, pulled in by half an icon width at each end.
     */
    private void drawLine(Canvas canvas) {
        Log.e("drawLine", canvas.getHeight() + "--" + canvas.getWidth());
        canvas.drawLine(controlImageWidth, getHeight() / 2, getWidth() - (controlImageWidth), getHeight() / 2, paint);

    }

    /**
     * Same mid-height line but across the full width.
     */
    private void drawxuLine(Canvas canvas) {
        Log.e("drawxuLine", canvas.getHeight() + "--" + canvas.getWidth());
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
    }

    /**
     * Renders text into a new bitmap, wrapped at 450 px with 1.3 line spacing. The bitmap is 20 px
     * larger in each direction and the canvas is shifted by 10, which leaves a 10 px transparent
     * margin on all sides; for example, a 450×100 layout gives a 470×120 bitmap.
     */
    public static Bitmap textAsBitmap(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, 450, Layout.Alignment.ALIGN_NORMAL, 1.3F, 0, true);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + 20, layout.getHeight() + 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(10, 10);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        layout.draw(canvas);
        Log.d("textAsBitmap", String.format("1:%d %d", layout.getWidth(), layout.getHeight()));
        return bitmap;
    }

    /**
     * Returns null for null input; otherwise returns a filtered copy rotated by alpha degrees
     * about the origin, which createBitmap shifts back into a positive rectangle. A 200×100 bitmap
     * rotated 90 comes back as 100×200.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }

    /**
     * Largest text size up to maxTextSize at which text fits in canvasWidth, scaled linearly. With
     * canvasWidth 300 and text measuring 600 px at size 50, it returns 50*300/600 = 25. It changes
     * the shared paint's text size and alignment.
     */
    private float getRightSize() {
        int screenWith = canvasWidth;
        paint.setTextSize(TextConvertUtil.sp2px(context,
                maxTextSize));
        paint.setTextAlign(Paint.Align.LEFT);
        float textWidth = paint.measureText(text);
        if (textWidth < screenWith) {
            return maxTextSize;
        } else {
            Log.e("getRightSize", "" + maxTextSize * screenWith
                    / textWidth);
            return maxTextSize * screenWith / textWidth;
        }
    }

    /**
     * 设置双击事件监听
     *
     * @param onDoubleClickListener
     */
    public void setOnDoubleClickListener(
            OnDoubleClickListener onDoubleClickListener) {
        this.mOnDoubleClickListener = onDoubleClickListener;
    }

    /**
     * 双击事件
     */
    public interface OnDoubleClickListener {
        public void onDoubleClick(View v);
    }

    /**
     * 判断触摸点是否落在某个单元格内，并记录该单元格位置
     *
     * @param event
     * @return
     */
    public boolean isDouble(MotionEvent event) {
        // Unlike the first-match loop in onTouch, this keeps scanning, so overlapping cells leave
        // lastClickPosition at the last match; for example, a point inside cells 1 and 3 leaves 3.
        // Returns whether any cell contained the point.
        boolean isDouble = false;
        for (int i = 0; i < rects.size(); i++) {
            if (rects.get(i).contains((int) event.getX(), (int) event.getY())) {
                lastClickPosition = i;

                Log.e("shuangclick", i + "");
                isDouble = true;
            }
        }
        return isDouble;
    }


    /**
     * Opens the cell editor prefilled with contentTxt[position], with the cursor at the end.
     * Confirm stores the trimmed input only when it is non-empty, so blank input keeps the old
     * value, and passes the same list back to setContentTxt to trigger a redraw. Both buttons hide
     * the soft keyboard and dismiss the dialog.
     */
    private void showUpdateText(String user, final int position) {
        Log.e("showUpdateText", "showUpdateText");
        final UpdateBiaogeDialog dialog = new UpdateBiaogeDialog(context,
                R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(user);
        et_text.setText(contentTxt.get(position));
        et_text.setSelection(contentTxt.get(position).length());
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    contentTxt.set(position, et_text.getText().toString()
                            .trim());
                    setContentTxt(contentTxt);
                    Log.e("showUpdateText", contentTxt.get(position));
                }
                SoftKeyboardUtil.hideSoftKeyboard(context, et_text);
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                SoftKeyboardUtil.hideSoftKeyboard(context, et_text);

            }
        });
    }

    /**
     * Per-gesture touch bookkeeping. moveX and moveY add up the absolute distance from the down
     * point on every move event rather than step by step; three move events 4 px away each already
     * give 12, past the 10 px drag threshold in ACTION_UP.
     */
    long startTime, moveX, moveY;
    float startX, startY;
    boolean deleteArmed;
    boolean isdouble = false;
    /**
     * Created on each down and scheduled for one second; a move beyond 5 px, an up and a double
     * tap each cancel it and set it to null.
     */
    Timer timer;
    Canvas canvas = new Canvas();
    PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
    /**
     * Raw screen position of the last processed event; delDrag takes dx and dy against it and then
     * updates it, so each move applies only the step since the previous event.
     */
    protected int lastX;
    protected int lastY;
    private int oldW;
    private int oldh;

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returns true only for a delete release and for a tap release. All other events fall
        // through to delDrag and a redraw and return false.
        Log.e("onTouch", event.getAction() + "");
        // 得到动作
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        float x = event.getX();
        float y = event.getY();
        // Delete hit test. A release inside a top-left square the size of top_below, in view
        // coordinates, broadcasts "delete" and returns at once. None of the down/move/up handling
        // below, nor delDrag, runs for that event. controlImage, drawn at 0,0 by the border
        // painters, decodes the same drawable, so this hit area matches that icon. It counts only
        // when the press began on the icon of an already selected element and the element has not
        // moved since, so a drag or the tap that selects it deletes nothing.
        if (action == MotionEvent.ACTION_DOWN) {
            deleteArmed = isFocusableDrawRect && x >= 0 && x <= top_below.getWidth() && y >= 0
                    && y <= top_below.getHeight();
        }
        // "Has not moved" is checked by comparing the current left and top with oriLeft and
        // oriTop, which getDOWNData saved at the press.
        if (x >= 0 && x <= top_below.getWidth() + 0 && y >= 0
                && y <= top_below.getHeight() + 0
                && event.getAction() == MotionEvent.ACTION_UP && deleteArmed
                && getLeft() == oriLeft && getTop() == oriTop) { // 判断事件发生在删除按钮的矩形内，并且手指抬起时执行删除
            Intent intent = new Intent();
            intent.setAction("delete");
            context.sendBroadcast(intent);
            return true;

        }
        if (action == MotionEvent.ACTION_DOWN) {
            Log.e("down", event.getAction() + "");
            // Resets the per-gesture counters so the up handler measures duration and movement
            // from this press only.
            startTime = System.currentTimeMillis();
            startX = event.getX();
            startY = event.getY();
            moveX = 0;
            moveY = 0;
            // For "biaoge", only the first down since the last move records the time and the first
            // cell that contains the point; later downs leave lastClickPosition as it was.
            if (this.getType().equals("biaoge")) {
                count++;
                Log.e("biaoge_count", count + "");
                if (1 == count) {
                    Log.e("clickCount",
                            "单击了..." + event.getX() + "--" + event.getY());
                    firstClick = System.currentTimeMillis();

                    for (int i = 0; i < rects.size(); i++) {
                        if (rects.get(i).contains((int) event.getX(),
                                (int) event.getY())) {
                            lastClickPosition = i;

                            Log.e("danclick", i + "");
                            break;
                        }
                    }

                }
            }

            // 点击情况：1.连续点击2.单次点击3.双击
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    if (((DragScaleView1) v).getType().equals("biaoge")) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                }
            };
            timer.schedule(timerTask, 1000);

            // Every down adds one and posts its own check after timeout. Downs at 0 ms and 300 ms
            // post two runnables; the first one fires at 500 ms, sees clickCount 2 and runs the
            // double-tap path. removeCallbacksAndMessages(null) then drops the second runnable and
            // clickCount goes back to 0. Three downs in the window reach 3, which matches neither
            // branch and is just reset.
            clickCount++;
            handler.postDelayed(new Runnable() {
                public void run() {
                    DragScaleView1 view = (DragScaleView1) v;
                    if (clickCount == 1) {// 单击事件
                        Log.e("clickCount", "单击了..." + event.getX() + "--" + event.getY());
                    } else if (clickCount == 2) {// 双击事件
                        Log.e("danclick", "双击了...");
                        if (view.getType().equals("biaoge")) {
                            // Opens the editor only when the latest down point lies in the same
                            // cell as the first tap, then clears lastClickPosition so another
                            // double tap must select a cell again.
                            for (int i = 0; i < rects.size(); i++) {
                                if (rects.get(i).contains((int) startX, (int) startY)
                                        && i == lastClickPosition) {
                                    lastClickPosition = i;
                                    Log.e("danclick--", i + "--" + lastClickPosition);
                                    showUpdateText("", i);
                                    lastClickPosition = -1;
                                }
                            }
                        }
                        Log.e("dragScaleView", (view == null) + "");
                        // The doubleClick broadcast goes out for every element type, not just
                        // tables.
                        Intent intent = new Intent();
                        intent.setAction("doubleClick");
                        context.sendBroadcast(intent);

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                    }
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, timeout);

            // 拖拽
            getDOWNData(v, event);
            // getDOWNData must run first, because the drag helpers start from the bounds and raw
            // point it saves.
            dragDirection = getDirection(v, (int) event.getX(),
                    (int) event.getY());
            FrameLayout layout = (FrameLayout) getParent();

            // With multi-select off, every sibling loses focus and this view gains it, and for a
            // "biaoge" sibling only the touched one gets the tapped cell as its index.
            // HomeFragment1.isUpdateBule is written on every pass, so it ends up holding the value
            // for the last child in the parent's order.
            if (!HomeFragment1.isMoreCheck) {// 多选未打开
                for (int i = 0; i < layout.getChildCount(); i++) {
                    DragScaleView1 np = (DragScaleView1) layout
                            .getChildAt(i);
                    np.setFocusableDrawRect(false);
                    if (np.getType().equals("biaoge")) {
                        if (np.equals(((DragScaleView1) v))) {
                            np.setIndex(lastClickPosition);
                            HomeFragment1.isUpdateBule = true;
                        } else {
                            np.setIndex(-1);
                            HomeFragment1.isUpdateBule = false;
                        }

                    } else {
                        np.setIndex(-1);
                        HomeFragment1.isUpdateBule = false;
                    }

                    setFocusableDrawRect(true);
                }
            } else {
                Log.e("ACTION_DOWN", isCheck() + "");
                // In multi-select mode only the focus flag moves to this view; sibling indexes and
                // isUpdateBule stay untouched.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    DragScaleView1 np = (DragScaleView1) layout
                            .getChildAt(i);
                    np.setFocusableDrawRect(false);
                    setFocusableDrawRect(true);
                }
            }

            // Publishes the touched view in a static field of PicEditActivity, then announces the
            // press with a "down" broadcast.
            PicEditActivity.dragScaleView = (DragScaleView1) v;

            Intent intent = new Intent();
            intent.setAction("down");
            context.sendBroadcast(intent);

        }

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger saves the bounds again and stores the starting finger spacing;
            // distance() reads pointer index 1, so it needs two pointers down.
            getDOWNData(v, event);
            dragDirection = TOUCH_TWO;
            oriDis = distance(event);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Walks two FrameLayouts up to the enclosing ScrollView and stops it from intercepting
            // this gesture, so a vertical drag moves the element instead of scrolling.
            FrameLayout parent = (FrameLayout) ((FrameLayout) this.getParent())
                    .getParent();
            ScrollView scrollView = (ScrollView) parent.getParent();
            scrollView
                    .requestDisallowInterceptTouchEvent(true);
            // A move breaks any tap sequence on a table, and HomeFragment1.isExitDialog is raised
            // for other screens to read.
            count = 0;
            HomeFragment1.isExitDialog = true;
            double distance = Math.sqrt((event.getX() - startX)
                    * (event.getX() - startX) + (event.getY() - startY)
                    * (event.getY() - startY));
            // More than 5 px from the down point counts as continuous movement, which stops the
            // one-second timer.
            if (distance > 5) {// 表示连续移动，此时不需要设置定时器

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
            moveX += Math.abs(event.getX() - startX);
            moveY += Math.abs(event.getY() - startY);
            Log.e("ACTION_MOVE", startX + "--" + event.getX() + "**" + startY
                    + "--" + event.getY());
        }

        if (action == MotionEvent.ACTION_UP) {

            Log.e("ACTION_UP", startX + "--" + event.getX() + "**" + startY
                    + "--" + event.getY());
            long singleClickTime = System.currentTimeMillis() - startTime;

            isLongClickModule = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // A release counts as a drag only when the press lasted over 200 ms and the movement
            // in either axis added up to more than 10 px. A 150 ms flick across the screen is
            // therefore treated as a tap.
            if (singleClickTime > 200 && (moveX > 10 || moveY > 10)) {

                Log.e("ACTION_UP", "移动了...");
                FrameLayout rl_canvas = (FrameLayout) this.getParent();

                List<DragScaleView1> dragScaleViews = new ArrayList<>();
                // Reports the left edge shifted by the raw x motion since the last move event,
                // along with the container height, in a "dissmiss" broadcast.
                int mxLeft = (int) event.getRawX();
                int mLeft = mxLeft - lastX + getLeft();
                Intent intent = new Intent();
                intent.putExtra("left", mLeft);
                intent.putExtra("h", rl_canvas.getHeight());
                intent.setAction("dissmiss");
                context.sendBroadcast(intent);

            } else {
                // Tap in multi-select flips isCheck. setCheck does not redraw, and this branch
                // returns before delDrag and invalidate, so dragDirection also stays as set on
                // down.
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
                Intent intent = new Intent();
                intent.setAction("click");
                context.sendBroadcast(intent);
                return true;
            }
        }
        // Runs for down, move, pointer events and drag releases, then requests a redraw.
        delDrag(v, event, action);
        invalidate();
        return false;
    }

    private void getDOWNData(View v, MotionEvent event) {
        // Bounds are parent-relative while lastX and lastY are raw screen positions; delDrag only
        // ever subtracts raw positions from raw positions.
        oriLeft = v.getLeft();
        oriRight = v.getRight();
        oriTop = v.getTop();
        oriBottom = v.getBottom();
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
    }

    /**
     * Replaces the whole text with whatever is in the field, including an empty string, and
     * redraws.
     */
    private void showEditDialog1(View v) {

        final EditText editText = new EditText(context);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(
                context);
        editText.setText(text);
        inputDialog.setView(editText);
        inputDialog
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                text = editText.getText()
                                        .toString();
                                invalidate();
                            }
                        }).show();
    }

    protected void delDrag(View v, MotionEvent event, int action) {
        // Assumes v is a DragScaleView1; on up it clears the drag direction, and on move it
        // applies the raw-pixel step since the last event.
        DragScaleView1 dragView = (DragScaleView1) v;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                Log.e("delDrag", dragDirection + "");
                switch (dragDirection) {
                    case RIGHT_TOP:
                        // A locked element ignores every move and resize direction.
                        if (!islock) {
                            // Maps the screen step onto the rotated view's own x axis: 0° uses dx,
                            // 90° uses dy, 180° uses -dx and 270° uses -dy. At 90°, a finger
                            // moving 12 px down calls right(v, 12). Any other angle resizes
                            // nothing.
                            if (this.getAngle() == 0) {
                                right(v, dx);
                            } else if (this.getAngle() == 90) {
                                right(v, dy);
                            } else if (this.getAngle() == 180) {
                                right(v, -dx);
                            } else if (this.getAngle() == 270) {
                                right(v, -dy);
                            }
                        }
                        break;

                    // The LEFT and TOP bands move the whole view like the body does; only the
                    // RIGHT and BOTTOM bands resize.
                    case LEFT:
                        if (!islock) {
                            center(v, dx, dy, context);
                        }
                        break;
                    case RIGHT:
                        if (!islock) {
                            if (this.getAngle() == 0) {
                                right(v, dx);
                            } else if (this.getAngle() == 90) {
                                right(v, dy);
                            } else if (this.getAngle() == 180) {
                                right(v, -dx);
                            } else if (this.getAngle() == 270) {
                                right(v, -dy);
                            }
                        }
                        break;

                    case TOP:
                        if (!islock) {
                            center(v, dx, dy, context);
                        }
                        break;

                    case BOTTOM:
                        if (!islock) {
                            // BOTTOM passes dy at 0°, dx at 90°, -dy at 180° and dx at 270°.
                            if (this.getAngle() == 0) {
                                bottom(v, dy);
                            } else if (this.getAngle() == 90) {
                                bottom(v, dx);
                            } else if (this.getAngle() == 180) {
                                bottom(v, -dy);
                            } else if (this.getAngle() == 270) {
                                bottom(v, dx);
                            }
                        }
                        break;

                    case CENTER:
                        if (!islock) {
                            center(v, dx, dy, context);
                        }
                        break;

                    case 100:
                        // 触摸点不在任何区域内时整体拖动
                        if (!islock) {
                            center(v, dx, dy, context);
                        }
                        break;

                    default:
                        break;
                }
                // After any resize direction, the view is laid out again at the ori* bounds that
                // right() or bottom() may have changed; for text, canvasHeight is set to the
                // current StaticLayout height.
                if (dragDirection != 100 && dragDirection != TOP
                        && dragDirection != LEFT && dragDirection != CENTER) {
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                    if (dragView.getType().equals("text")) {
                        canvasHeight = layout.getHeight();
                    }
                }
                // Advancing the reference point makes the next dx a step; raw x going 100, 110,
                // 125 gives dx 10 and then 15.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
    }

    private void setContentWidthHeight() {
        // Writes the current position and size into the FrameLayout params, so the next layout
        // pass of the parent puts the view where it is now drawn.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this
                .getLayoutParams();
        fl.leftMargin = getLeft();
        fl.topMargin = getTop();
        fl.width = getWidth();
        fl.height = getHeight();
        this.setLayoutParams(fl);
    }

    private void center(View v, int dx, int dy, Activity context) {
        // Moves all four edges by the same step with no clamping, and broadcasts the new bounds
        // with the container size under "show".
        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;
        FrameLayout parent = (FrameLayout) this.getParent();
        ScrollView hsv = (ScrollView) ((FrameLayout) parent.getParent()).getParent();
        Log.e("center", left + "--" + top + "--" + right + "--" + bottom + "--"
                + screenWidth + "--" + screenHeight + "--"
                + parent.getWidth() + "--" + parent.getHeight() + "...."
                + getWidth() + "--" + getHeight());
        Intent intent = new Intent();
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("right", right);
        intent.putExtra("bottom", bottom);
        intent.putExtra("h", parent.getHeight());
        intent.putExtra("w", parent.getWidth());
        intent.setAction("show");
        context.sendBroadcast(intent);
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " "
                + dx);
        // The params are changed in place without setLayoutParams, so they only count at the next
        // layout pass of the parent; v.layout below applies the move at once.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) DragScaleView1.this.getLayoutParams();
        params.setMargins(left,
                top,
                0, 0);

        params.width = DragScaleView1.this.getMeasuredWidth();
        params.height = DragScaleView1.this.getMeasuredHeight();
        v.layout(left, top, right, bottom);
    }

    /**
     * Takes the other view's bitmap and replaces this view's bitmap with a copy rotated by this
     * view's angle.
     */
    public void setBitmap1(DragScaleView1 dragView) {
        bitmap = dragView.getBitmap();
        matrix.reset();
        matrix.setRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        invalidate();
    }

    /**
     * Steps the angle clockwise through 0, 90, 180, 270 and back to 0, setting both the view
     * rotation and the stored angle. Any other stored angle is left unchanged.
     */
    public void setAngle1(int rotateAngle) {
        FrameLayout parent = (FrameLayout) this.getParent();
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

    public void xuanzhuang(View v){
        // Plays a 300 ms rotation about the view centre and keeps the final frame; it changes
        // neither the rotation property nor angle. Each call then advances the range by 90, so the
        // calls go 0→90, then 90→180.
        Log.e("xuanzhuang", fromDegrees + "--" + toDegrees);
        Animation rotate3DAnimation = new RotateAnimation(fromDegrees,
                toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate3DAnimation.setFillAfter(true);
        rotate3DAnimation.setDuration(300);
        v.startAnimation(rotate3DAnimation);
        fromDegrees = toDegrees;
        toDegrees = fromDegrees + rotate;
    }

    /**
     * Field initialisers in one declaration run left to right, so toDegrees starts at 0 + 90 = 90.
     */
    private float rotate = 90, fromDegrees = 0, toDegrees = fromDegrees + rotate;

    public void suoxiao1(DragScaleView1 view, int posLine) {
        // For "text" and "time", the size drops by 1 sp down to a floor of 15, the text is wrapped
        // again at canvasWidth and the params take the layout's width and height. Barcode types
        // only lower the size with the same floor; every other type shrinks its bounds through
        // suoxiao. It reads this view's size and layout but writes the new size to the view
        // argument.
        Log.e("suoxiao1", "suoxiao1");
        if (view.getType().equals("text") || view.getType().equals("time")) {
            if (getTextsize() > 15) {
                textPaint.setTextSize(TextConvertUtil
                        .sp2px(context, (getTextsize() - 1)));
                layout = new StaticLayout(getText(),
                        textPaint, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
                        0.0F, false);
                ViewGroup.LayoutParams p = getLayoutParams();
                p.width = layout.getWidth();
                p.height = layout.getHeight();
                setLayoutParams(p);
                Log.e("dragScaleView", layout.getHeight() + "");
                view.setTextsize(getTextsize() - 1);
            }
        } else {
            if (view.getType().equals("CODE_128") || view.getType().equals("CODABAR") || view.getType().equals("CODE_39") || view.getType().equals("CODE_93") || view.getType().equals("EAN_13")
                    || view.getType().equals("EAN_8") || view.getType().equals("UPC_A") || view.getType().equals("UPC_E") || view.getType().equals("ITF")) {
                if (getTextsize() > 15) {
                    view.setTextsize(getTextsize() - 1);
                }
            } else {
                suoxiao(view, 1);
            }

        }
    }

    public void suoxiao(View v, int posLine) {
        // Shrinks by 5 px on each side along the longer axis and proportionally along the shorter,
        // with integer division. 200×100 gives deltaY = 100*5/200 = 2 and becomes 190×96; 100×200
        // keeps deltaX 5, gets deltaY 2 and becomes 90×196.
        int height = v.getHeight();// 当前缩放的view的高度
        int width = v.getWidth();// 当前缩放的view的宽度
        int deltaX = 5;// 缩放时水平方向改变量
        int deltaY = 5;// 缩放时竖直方向改变量
        if (width != height) {// 长宽不一致时
            if (width > height) {
                deltaY = height * deltaX / width;
            } else if (width < height)
                deltaY = width * deltaX / height;
            else
                deltaX = deltaY = 5;
        } else {
            deltaX = deltaY = 5;
        }
        int left = v.getLeft() + deltaX;
        int top = v.getTop() + deltaY;
        int right = v.getRight() - deltaX;
        int bottom = v.getBottom() - deltaY;
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " "
                + posLine);

        // Only v.layout changes here, so a later layout pass of the parent places the view from
        // its layout params again.
        v.layout(left, top, right, bottom);
    }

    public void fangda(DragScaleView1 v, int posLine) {
        // Mirror of suoxiao with the same deltas: a 200×100 view grows to 210×104.
        int height = v.getHeight();// 当前缩放的view的高度
        int width = v.getWidth();// 当前缩放的view的宽度
        int deltaX = 5;// 缩放时水平方向改变量
        int deltaY = 5;// 缩放时竖直方向改变量
        if (width != height) {// 长宽不一致时
            if (width > height) {
                deltaY = height * deltaX / width;
            } else if (width < height)
                deltaY = width * deltaX / height;
            else
                deltaX = deltaY = 5;
        } else {
            deltaX = deltaY = 5;
        }
        int left = v.getLeft() - deltaX;
        int top = v.getTop() - deltaY;
        int right = v.getRight() + deltaX;
        int bottom = v.getBottom() + deltaY;
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " "
                + posLine);
        // 改完宽高后再重新布局
        v.layout(left, top, right, bottom);
    }

    public void fangda1(DragScaleView1 view, int posLine) {
        // Grows "text" and "time" by 1 sp and wraps again at canvasWidth; unlike suoxiao1 there is
        // no upper limit. Barcode types only raise the size, and other types grow their bounds
        // through fangda.
        Log.e("fangda1", "fangda1");
        if (view.getType().equals("text") || view.getType().equals("time")) {
            textPaint.setTextSize(TextConvertUtil
                    .sp2px(context, (getTextsize() + 1)));
            layout = new StaticLayout(getText(),
                    textPaint, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    0.0F, false);
            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = layout.getWidth();
            p.height = layout.getHeight();
            setLayoutParams(p);
            Log.e("dragScaleView", layout.getHeight() + "");
            view.setTextsize(getTextsize() + 1);
        } else {
            if (view.getType().equals("CODE_128") || view.getType().equals("CODABAR") || view.getType().equals("CODE_39") || view.getType().equals("CODE_93") || view.getType().equals("EAN_13")
                    || view.getType().equals("EAN_8") || view.getType().equals("UPC_A") || view.getType().equals("UPC_E") || view.getType().equals("ITF")) {
                view.setTextsize(getTextsize() + 1);
            } else {
                fangda(view, 1);
            }

        }
    }

    public void moveToY(View v, int distance) {
        // Puts the top edge at distance and then clamps the view into the container, allowing
        // offset past each edge. With a container 500 high, a view 100 high and distance 450, the
        // bottom would be 550, so it becomes 500 and the top 400.
        Log.e("moveToY", "moveToY");
        FrameLayout layout = (FrameLayout) this.getParent();
        if (layout != null) {
            int left = v.getLeft();
            int right = v.getRight();
            int top = distance;
            int bottom = distance + v.getHeight();
            if (left < -offset) {
                left = -offset;
                right = left + v.getWidth();
            }

            if (right > layout.getWidth() + offset) {
                right = layout.getWidth() + offset;
                left = right - v.getWidth();
            }
            if (top < -offset) {
                top = -offset;
                bottom = top + v.getHeight();
            }

            if (bottom > layout.getHeight() + offset) {
                bottom = layout.getHeight() + offset;
                top = bottom - v.getHeight();
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            // setMargins receives the right and bottom edge coordinates as its right and bottom
            // margins; the params change in place and v.layout applies the move immediately.
            params.setMargins(left,
                    top,
                    right,
                    bottom);

            params.width = this.getMeasuredWidth();
            params.height = this.getMeasuredHeight();
            Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " "
                    + distance);

            // 改完宽高后再重新布局
            v.layout(left, top, right, bottom);

        }
    }

    public void moveToX(View v, int distance) {
        // distance is the new right edge; distance 300 with an 80 px wide view gives left 220.
        // Nothing is clamped.
        FrameLayout layout = (FrameLayout) this.getParent();
        Log.e("moveToX", v.getLeft() + "--");
        int left = distance - v.getWidth();
        int top = v.getTop();
        int right = distance;
        int bottom = v.getBottom();

        Log.e("raydrag", left + " " + top + " " + right + " " + bottom + " "
                + distance);
        v.layout(left, top, right, bottom);

    }

    public void moveshang(View v, int distance) {
        // Shifts the view vertically by distance. The clamps use the screen size rather than the
        // container and only apply at 0° and 180°.
        int left = v.getLeft();
        int top = v.getTop() + distance;
        int right = v.getRight();
        int bottom = v.getBottom() + distance;
        if (left < -offset && (getAngle() == 0 || getAngle() == 180)) {
            left = -offset;
            right = left + v.getWidth();
        }

        if (right > screenWidth + offset && (getAngle() == 0 || getAngle() == 180)) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        }
        if (top < -offset && (getAngle() == 0 || getAngle() == 180)) {
            top = -offset;
            bottom = top + v.getHeight();
        }

        if (bottom > screenHeight + offset && (getAngle() == 0 || getAngle() == 180)) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.setMargins(left,
                top,
                right,
                bottom);

        params.width = this.getMeasuredWidth();
        params.height = this.getMeasuredHeight();
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " "
                + distance);

        // 改完宽高后再重新布局
        v.layout(left, top, right, bottom);
    }

    public void moveCenterY(View v) {
        // Centres vertically using integer halves: a container 501 high and a view 101 high give
        // top 250-50 = 200 and bottom 250+50 = 300.
        FrameLayout layout = (FrameLayout) this.getParent();
        Log.e("moveCenterY", layout.getHeight() + "--" + v.getHeight());
        int left = v.getLeft();
        int top = layout.getHeight() / 2 - v.getHeight() / 2;
        int right = v.getRight();
        int bottom = layout.getHeight() / 2 + v.getHeight() / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.setMargins(left,
                top,
                right,
                bottom);

        params.width = this.getMeasuredWidth();
        params.height = this.getMeasuredHeight();

        // 改完宽高后再重新布局
        v.layout(left, top, right, bottom);
    }

    public void moveTop(View v) {
        // Snaps the top edge to 0 and keeps the height.
        FrameLayout layout = (FrameLayout) this.getParent();
        Log.e("moveCenterY", layout.getHeight() + "--" + v.getHeight());
        int left = v.getLeft();
        int top = 0;
        int right = v.getRight();
        int bottom = v.getHeight();
        v.layout(left, top, right, bottom);
    }

    public void moveBootom(View v) {
        // Snaps the bottom edge to the container's height and keeps the height.
        FrameLayout layout = (FrameLayout) this.getParent();
        Log.e("moveCenterY", layout.getHeight() + "--" + v.getHeight());
        int left = v.getLeft();
        int top = layout.getHeight() - v.getHeight();
        int right = v.getRight();
        int bottom = layout.getHeight();
        v.layout(left, top, right, bottom);
    }

    public void moveCenterX(View v) {
        // Centres horizontally with integer halves, the same way moveCenterY does vertically; it
        // does nothing when there is no parent.
        FrameLayout layout = (FrameLayout) this.getParent();
        if (layout != null) {
            int left = layout.getWidth() / 2 - v.getWidth() / 2;
            int top = v.getTop();
            int right = layout.getWidth() / 2 + v.getWidth() / 2;
            int bottom = v.getBottom();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.setMargins(left,
                    top,
                    right,
                    bottom);

            params.width = this.getMeasuredWidth();
            params.height = this.getMeasuredHeight();
            // 改完宽高后再重新布局
            v.layout(left, top, right, bottom);
        }

    }

    public void moveToRight(View v) {
        // Aligns the right edge with the container's right edge; it needs both the parent and v to
        // be non-null.
        FrameLayout layout = (FrameLayout) this.getParent();
        if (layout != null && v != null) {
            int left = layout.getWidth() - v.getWidth();
            int top = v.getTop();
            int right = layout.getWidth();
            int bottom = v.getBottom();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.setMargins(left,
                    top,
                    right,
                    bottom);

            params.width = this.getMeasuredWidth();
            params.height = this.getMeasuredHeight();
            // 改完宽高后再重新布局
            v.layout(left, top, right, bottom);
        }

    }

    public void moveToleft(View v) {
        // Aligns the left edge with 0 and keeps the width.
        FrameLayout layout = (FrameLayout) this.getParent();
        if (v != null) {
            int left = 0;
            int top = v.getTop();
            int right = v.getWidth();
            int bottom = v.getBottom();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.setMargins(left,
                    top,
                    right,
                    bottom);

            params.width = this.getMeasuredWidth();
            params.height = this.getMeasuredHeight();
            // 改完宽高后再重新布局
            v.layout(left, top, right, bottom);
        }

    }

    public void moveRight(View v, int distance) {
        // Horizontal counterpart of moveshang, with the same screen-size clamps that apply only at
        // 0° and 180°.
        int left = v.getLeft() + distance;
        int top = v.getTop();
        int right = v.getRight() + distance;
        int bottom = v.getBottom();
        if (left < -offset && (getAngle() == 0 || getAngle() == 180)) {
            left = -offset;
            right = left + v.getWidth();
        }

        if (right > screenWidth + offset && (getAngle() == 0 || getAngle() == 180)) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        }
        if (top < -offset && (getAngle() == 0 || getAngle() == 180)) {
            top = -offset;
            bottom = top + v.getHeight();
        }

        if (bottom > screenHeight + offset && (getAngle() == 0 || getAngle() == 180)) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.setMargins(left,
                top,
                right,
                bottom);

        params.width = this.getMeasuredWidth();
        params.height = this.getMeasuredHeight();
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " "
                + distance);

        // 改完宽高后再重新布局
        v.layout(left, top, right, bottom);
    }

    /**
     * Height of the last text layout built by right(), kept between calls.
     */
    int height1 = 0;

    private void top(View view, int distance) {
        // Moves oriTop and keeps at least 80 px of height for text and 200 px for other types.
        // With oriBottom 300 and a text top dragged to 250, the 50 px height is under 80, so
        // oriTop becomes 220.
        DragScaleView1 lineView = (DragScaleView1) view;
        if (lineView.getType().equals("text")) {
            oriTop += distance;
            if ((oriTop < -offset)) {
                oriTop = -offset;
            }
            if (oriBottom - oriTop - offset * 2 < 80) {
                oriTop = oriBottom - offset * 2 - 80;
            }
        } else {
            oriTop += distance;
            if ((oriTop < -offset)) {
                oriTop = -offset;
            }
            if (oriBottom - oriTop - offset * 2 < 200) {
                oriTop = oriBottom - offset * 2 - 200;
            }
        }

    }

    private void bottom(View view, int distance) {
        DragScaleView1 lineView = (DragScaleView1) view;
        // Lines, "text" and "time" ignore vertical resizing; their height follows their content.
        if (lineView.getType().equals("xu_line") || lineView.getType().equals("line") || lineView.getType().equals("text") || lineView.getType().equals("time")) {

        } else {
            if (lineView.getAngle() == 0) {
                // Image-like types grow width and height by the same amount from the canvas size.
                // A view that is currently 100 px wide or less is set to 120×120 instead.
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getCanvasWidth() + distance;
                    fl.height = lineView.getCanvasHeight() + distance;
                    if (lineView.getWidth() > 100) {
                        setLayoutParams(fl);
                    } else {
                        fl.width = 120;
                        fl.height = 120;
                        setLayoutParams(fl);
                    }
                } else {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.height = lineView.getHeight() + distance;
                    // Other types change height only while the current height is above 80, so a
                    // view at 80 px or less stays at that height here.
                    if (lineView.getHeight() > 80) {
                        setLayoutParams(fl);
                    }
                }

            } else if (lineView.getAngle() == 180) {
                // At 180° and 270° only the saved ori* bounds move; delDrag applies them
                // afterwards.
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    oriTop -= distance;
                    oriLeft -= distance;

                } else {
                    oriTop -= distance;
                }
            } else if (lineView.getAngle() == 90) {
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getCanvasWidth() - distance;
                    fl.height = lineView.getCanvasHeight() - distance;
                    if (lineView.getWidth() > 100) {
                        setLayoutParams(fl);
                    } else {
                        fl.width = 120;
                        fl.height = 120;
                        setLayoutParams(fl);
                    }
                } else {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.height = lineView.getHeight() - distance;
                    if (lineView.getHeight() > 80) {
                        setLayoutParams(fl);
                    }
                }

            } else if (lineView.getAngle() == 270) {
                oriBottom += distance;
                oriTop -= distance;
            }
            // After any angle, the bottom is clamped to the screen height plus offset and the
            // height is kept at a minimum of 100 px.
            if (oriBottom > screenHeight + offset) {
                oriBottom = screenHeight + offset;
            }
            if (((oriBottom - oriTop) - (offset * 2) < 100)) {
                oriBottom = 100 + oriTop + (offset * 2);
            }
        }


    }

    private void right(View view, int distance) {
        // The right edge is clamped to the screen width plus offset before any change.
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
        }
        DragScaleView1 lineView = (DragScaleView1) view;
        // Text and time wrap again at the current width plus the step, and the params take that
        // layout's size. With a width of 200 and a step of 15, the text wraps at 215. A result
        // under 80 px wide sets the params to 80×80.
        if (lineView.getType().equals("text") || lineView.getType().equals("time")) {
            textPaint.setTextSize(TextConvertUtil
                    .sp2px(context, textsize));
            layout = new StaticLayout(text,
                    textPaint, this.getWidth() + distance, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    0.0F, false);
            ViewGroup.LayoutParams fl = this.getLayoutParams();
            fl.width = layout.getWidth();
            fl.height = layout.getHeight();
            Log.e("right4444", oriRight + "--" + view.getWidth() + "--" + view.getHeight() + "--" + layout.getWidth() + "--" + layout.getHeight());
            if (layout.getWidth() >= 80) {
                setLayoutParams(fl);
            } else {
                fl.width = 80;
                fl.height = 80;
                setLayoutParams(fl);
            }
            Log.e("rightcccc", oriRight + "--" + view.getWidth() + "--" + view.getHeight() + "--" + layout.getWidth() + "--" + layout.getHeight());
            // At 90°, 180° and 270° the saved left and right edges shift so that delDrag's
            // re-layout follows the rotated direction; at 0° the params change is all that
            // happens.
            if (lineView.getAngle() == 0) {
                Log.e("right8888", oriRight + "--" + view.getWidth() + "--" + view.getHeight() + "--" + layout.getWidth() + "--" + layout.getHeight());
            } else if (lineView.getAngle() == 90) {
                oriRight += distance;
                oriLeft -= distance;
            } else if (lineView.getAngle() == 180) {
                oriLeft -= distance;
            } else if (lineView.getAngle() == 270) {
                oriRight -= distance;
                oriLeft += distance;
            }
            height1 = layout.getHeight();
            Log.e("rightaaa", height1 + "--" + layout.getWidth());
            if (height1 > 50 && layout.getWidth() > 80) {
                if (((oriRight - oriLeft) - (offset * 2) <= 80)) {
                    oriRight = 80 + oriLeft + (offset * 2);
                }

                if (((oriBottom - oriTop) - (offset * 2) < 80)) {
                    oriBottom = 80 + oriTop + (offset * 2);
                }

            }

            // The saved bounds are kept at a minimum of 80 px across and 80 px down, on top of the
            // offset.
            if (((oriRight - oriLeft) - (offset * 2) <= 80)) {
                oriRight = 80 + oriLeft + (offset * 2);
            }

            if (((oriBottom - oriTop) - (offset * 2) < 80)) {
                oriBottom = 80 + oriTop + (offset * 2);
            }


        } else {
            if (lineView.getAngle() == 0) {
                // Image-like types keep a square-ish growth from the canvas size, with the same
                // 120×120 floor as bottom().
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getCanvasWidth() + distance;
                    fl.height = lineView.getCanvasHeight() + distance;
                    if (lineView.getWidth() > 100) {
                        setLayoutParams(fl);
                    } else {
                        fl.width = 120;
                        fl.height = 120;
                        setLayoutParams(fl);
                    }
                } else if (lineView.getType().equals("CODE_128") || lineView.getType().equals("CODABAR") || lineView.getType().equals("EAN_13")
                        || lineView.getType().equals("EAN_8") || lineView.getType().equals("UPC_A") || lineView.getType().equals("UPC_E") || lineView.getType().equals("ITF") || lineView.getType().equals("CODE_39")) {
                    // Barcode types widen by the step. At 0° this always applies; at 90°, 180° and
                    // 270° it applies only while the view is wider than its text measured at the
                    // current size, and at 270° the step is subtracted. The shared paint's text
                    // size changes as a side effect.
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    paint.setTextSize(TextConvertUtil
                            .sp2px(context, lineView.getTextsize()));
                    float textWidth = paint.measureText(lineView.getText());
                    Log.e("textWidth", textWidth + "");
                    setLayoutParams(fl);
                } else {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    // Other types widen only while the current width is above 80.
                    if (lineView.getWidth() > 80) {
                        setLayoutParams(fl);
                    }
                }

            } else if (lineView.getAngle() == 90) {
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getCanvasWidth() + distance;
                    fl.height = lineView.getCanvasHeight() + distance;
                    if (lineView.getWidth() > 100) {
                        setLayoutParams(fl);
                    } else {
                        fl.width = 120;
                        fl.height = 120;
                        setLayoutParams(fl);
                    }
                } else if (lineView.getType().equals("CODE_128") || lineView.getType().equals("CODABAR") || lineView.getType().equals("EAN_13")
                        || lineView.getType().equals("EAN_8") || lineView.getType().equals("UPC_A") || lineView.getType().equals("UPC_E") || lineView.getType().equals("ITF") || lineView.getType().equals("CODE_39")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    paint.setTextSize(TextConvertUtil
                            .sp2px(context, lineView.getTextsize()));
                    float textWidth = paint.measureText(lineView.getText());
                    Log.e("textWidth", textWidth + "");
                    if (lineView.getWidth() > textWidth) {
                        setLayoutParams(fl);
                    }
                } else {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    if (lineView.getWidth() > 80) {
                        setLayoutParams(fl);
                    }
                }

            } else if (lineView.getAngle() == 180) {
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getCanvasWidth() + distance;
                    fl.height = lineView.getCanvasHeight() + distance;
                    if (lineView.getWidth() > 100) {
                        setLayoutParams(fl);
                    } else {
                        fl.width = 120;
                        fl.height = 120;
                        setLayoutParams(fl);
                    }
                } else if (lineView.getType().equals("CODE_128") || lineView.getType().equals("CODABAR") || lineView.getType().equals("EAN_13")
                        || lineView.getType().equals("EAN_8") || lineView.getType().equals("UPC_A") || lineView.getType().equals("UPC_E") || lineView.getType().equals("ITF") || lineView.getType().equals("CODE_39")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    paint.setTextSize(TextConvertUtil
                            .sp2px(context, lineView.getTextsize()));
                    float textWidth = paint.measureText(lineView.getText());
                    Log.e("textWidth", textWidth + "");
                    if (lineView.getWidth() > textWidth) {
                        setLayoutParams(fl);
                    }
                } else {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    if (lineView.getWidth() > 80) {
                        setLayoutParams(fl);
                    }
                }

            } else if (lineView.getAngle() == 270) {
                if (lineView.getType().equals("barcode") || lineView.getType().equals("datamatrix") || lineView.getType().equals("pdf417") || lineView.getType().equals("img")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getCanvasWidth() + distance;
                    fl.height = lineView.getCanvasHeight() + distance;
                    if (lineView.getWidth() > 100) {
                        setLayoutParams(fl);
                    } else {
                        fl.width = 120;
                        fl.height = 120;
                        setLayoutParams(fl);
                    }
                } else if (lineView.getType().equals("CODE_128") || lineView.getType().equals("CODABAR") || lineView.getType().equals("EAN_13")
                        || lineView.getType().equals("EAN_8") || lineView.getType().equals("UPC_A") || lineView.getType().equals("UPC_E") || lineView.getType().equals("ITF") || lineView.getType().equals("CODE_39")) {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() - distance;
                    paint.setTextSize(TextConvertUtil
                            .sp2px(context, lineView.getTextsize()));
                    float textWidth = paint.measureText(lineView.getText());
                    Log.e("textWidth", textWidth + "");
                    if (lineView.getWidth() > textWidth) {
                        setLayoutParams(fl);
                    }
                } else {
                    ViewGroup.LayoutParams fl = this.getLayoutParams();
                    fl.width = lineView.getWidth() + distance;
                    if (lineView.getWidth() > 80) {
                        setLayoutParams(fl);
                    }
                }

            }

            // The saved width is kept at a minimum of 100 px on top of the offset.
            if (((oriRight - oriLeft) - (offset * 2) < 100)) {
                oriRight = 100 + oriLeft + (offset * 2);
            }
        }


    }

    private void left(View view, int distance) {
        // Moves oriLeft, keeps it at no less than -offset and keeps at least 200 px of width.
        oriLeft += distance;
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (((oriRight - oriLeft) - (offset * 2) < 200)) {
            oriLeft = oriRight - (offset * 2) - 200;
        }

    }

    // 根据触摸点位置判断拖拽方向
    protected int getDirection(View v, int x, int y) {
        // x and y are view-local, and only the differences right-left (width) and bottom-top
        // (height) of the parent-relative bounds are used. Corners are tested before edges, so a
        // corner touch never reads as an edge. In a 300×200 view, (20,10) gives LEFT_TOP and
        // (290,100) gives RIGHT, because 300-290 = 10 < 40. A touch outside every band goes to
        // isTouchPointInView, which decides between CENTER and 100.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < touchDistance && y < touchDistance)
            return LEFT_TOP;
        if (y < touchDistance && right - left - x < touchDistance)
            return RIGHT_TOP;
        if (x < touchDistance && bottom - top - y < touchDistance)
            return LEFT_BOTTOM;
        if (right - left - x < touchDistance
                && bottom - top - y < touchDistance)
            return RIGHT_BOTTOM;
        if (x < touchDistance)
            return LEFT;
        if (y < touchDistance)
            return TOP;
        if (right - left - x < touchDistance)
            return RIGHT;
        if (bottom - top - y < touchDistance)
            return BOTTOM;
        if (isTouchPointInView(v, x, y)) {
            return CENTER;
        }
        return 100;
    }

    /**
     * Checks the point against the view's on-screen rectangle from getLocationOnScreen and its
     * measured size, with all edges inclusive; a null view returns false.
     */
    private boolean isTouchPointInView(View v, int x, int y) {
        if (v == null) {
            return false;
        }
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        int left = l[0];
        int top = l[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * Finger spacing when the second pointer went down; it starts at 1 rather than 0.
     */
    private float oriDis = 1;// 最初两指距离

    /**
     * 计算两指间距
     *
     * @param event
     * @return
     */
    private float distance(MotionEvent event) {
        // Straight-line spacing between pointers 0 and 1; a 3 by 4 offset gives 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        double value = Math.sqrt(x * x + y * y);
        return (float) value;
    }

    /**
     * Mixes position and size: left and top in parent coordinates, then measured width and height.
     */
    public int[] getPoint() {
        return new int[]{getLeft(), getTop(), getMeasuredWidth(),
                getMeasuredHeight()};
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
     * Redraws at once because type decides what onDraw paints.
     */
    public void setType(String type) {
        this.type = type;
        invalidate();
    }

    public String getChar_zuo() {
        return char_zuo;
    }

    public void setChar_zuo(String chars_zuo) {
        this.char_zuo = chars_zuo;
    }

    public String getChar_location() {
        return char_location;
    }

    public void setCharLocation(String char_location) {
        this.char_location = char_location;
    }

    public int getTextsize() {
        return textsize;
    }

    /**
     * The value is in sp; the paints convert it with sp2px when they are next set up.
     */
    public void setTextsize(int textsize) {
        Log.e("setTextsize", textsize + "");
        this.textsize = textsize;
        invalidate();
    }

    public String getType() {
        return type;
    }

    private String total_text;

    public String getTotal_text() {
        return total_text;
    }

    public void setTotal_text(String total_text) {
        this.total_text = total_text;
        invalidate();
    }

    public void setText(String text) {
        Log.e("setText", "setText");
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public boolean isFocusableDrawRect() {
        return isFocusableDrawRect;
    }

    public void setFocusableDrawRect(boolean isFocusableDrawRect) {
        Log.e("setFocusableDrawRect", isFocusableDrawRect + "");
        this.isFocusableDrawRect = isFocusableDrawRect;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Does not redraw; the check icon updates at the next draw that something else triggers.
     */
    public void setCheck(boolean isCheck) {
        Log.e("setCheck", isCheck + "");
        this.isCheck = isCheck;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
        invalidate();
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * Unlike setCanvasWidth, this does not redraw.
     */
    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    private int biankWidth = 3;// 边框粗细

    public int getBiankWidth() {
        return biankWidth;
    }

    public void setBiankWidth(int biankWidth) {
        this.biankWidth = biankWidth;
    }

    private boolean isTianc = false;

    public boolean isTianc() {
        return isTianc;
    }

    public void setTianc(boolean isTianc) {
        this.isTianc = isTianc;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Stores the angle and redraws; drawText copies it onto the rotation property, while setAngle1
     * sets both at once.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    private boolean islock = false;

    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public List<String> getContentTxt() {
        return contentTxt;
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list show up at
     * the next draw.
     */
    public void setContentTxt(List<String> contentTxt) {
        this.contentTxt = contentTxt;
        invalidate();
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Takes effect on drawContent's cell size only after the next onSizeChanged.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Created with anti-aliasing in init. getRightSize and right() change its text size before
     * measuring, and drawLine and drawxuLine stroke with it.
     */
    protected Paint paint;

    /**
     * Frees the pixel memory of bitmap when one is set; a null bitmap is skipped.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

}
