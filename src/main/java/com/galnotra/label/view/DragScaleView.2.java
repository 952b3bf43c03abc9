package com.galnotra.label.view;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.galnotra.label.MyApplication;
import com.galnotra.label.R;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DragScaleView extends View implements View.OnTouchListener, Serializable {

    Matrix matrix;
    protected Paint paint;
    private boolean isCheck;
    private Bitmap top_below;
    private Bitmap left_right;
    private Bitmap delBitmap;
    private Bitmap controlBitmap;
    private Bitmap checked;
    private Bitmap unChecked;
    private Bitmap controlImage;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int controlImageWidth;
    private boolean islock;
    private int colorBlate, colorAlpha;
    private Handler handler;
    private String type;
    private String text;
    private int oldW;
    private int oldh;
    private int canvasWidth;
    private int canvasHeight;
    private MyApplication myApplication;



    /**
     * This variant also prepares the table paints, fills blank cells, and loads the delete and
     * move icons. The one-argument init does none of these.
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

        // Dashes are 4 px on and 4 px off, starting at phase 0.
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
     * Records the new size and derives the table geometry from it. addColumn and addRow later
     * recompute column width and row height from width and height, not from w and h.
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
        // Integer division, so the cell size is truncated: w = 401 with 4 columns gives 100, not
        // 100.25. It divides the full w, which equals width while padding is 0.
        columnWidth = w / columnCount;
        rowHeight = h / rowCount;

        originalWidth = w;
        originalCenterX = w / 2;
        originalCenterY = h / 2;
    }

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

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("onDraw", type+"--"+text + "--" + getLeft() + "--" + getTop() + "--" + getRight() + "--" + getBottom() + "--" + canvas.getHeight() + "--" + canvas.getWidth());
        // type must be set before the first draw, because a switch on a null String throws
        // NullPointerException. A type not listed here draws nothing.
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
        // Fills blank cells only when the content list is empty, so existing cell text survives
        // every redraw.
        initTableSize();
        setPadding(padding, padding, padding, padding);
        // Both geometry lists are rebuilt on every draw, before drawFramework reads them.
        // linePoints holds the inner lines and linePoints1 the cell corners used for the
        // selected-cell fill.
        calculateColumns();
        calculateColumns1();
        drawFramework(canvas);
        // rects is rebuilt after the framework is drawn and is not read during drawing.
        calculateRects();
        drawContent(canvas);

        // Focus picks the border color: colorBlate when focused, colorAlpha otherwise. A lock
        // takes precedence over multi-select. An unfocused locked view draws the plain border
        // while HomeFragment1.isSave is set.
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
        // Cells are stored row by row, so a 4 x 4 table gets 16 entries of " ". drawContent reads
        // exactly rowCount * columnCount entries, so the list must not be shorter than that.
        if (getContentTxt().size() == 0) {
            for (int i = 0; i < rowCount * columnCount; i++) {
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
        // Only the inner lines go here: columnCount - 1 vertical and rowCount - 1 horizontal, so a
        // 4 x 4 table gives 6 lines. The outer frame is drawn separately by drawRect.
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
        // Holds one entry per cell in the same row-major order as contentTxt, so index selects the
        // matching cell. These corners carry no padding offset.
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
        // index starts at -1, which skips the fill. A non-negative index must be below rowCount *
        // columnCount, or the linePoints1 lookup throws.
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
        Log.e("drawContent", contentTxt.size()+"--");
        // Cell i sits at column i % columnCount and row i / columnCount. With 4 columns, i = 6 is
        // column 2, row 1.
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
        // Text that fits the column is centered. Wider text starts 4 stroke widths in, which is 20
        // px with the default stroke of 5. Empty text takes the same inset.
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
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the span from fontMetrics.top to fontMetrics.bottom inside the row. With top =
        // 0, rowHeight = 100, fontMetrics.top = -20 and fontMetrics.bottom = 5, the baseline is (0
        // + 100 - 5 + 20) / 2 = 57.5, before padding is added.
        return (top + (rowHeight + top) - fontMetrics.bottom - fontMetrics.top) / 2 + padding;
    }

    private void calculateRects() {
        rects.clear();
        for (int i = 0; i < columnCount * rowCount; i++) {
            Rect rect = new Rect();
            // Same row-major mapping as drawContent, shifted by padding and truncated to int.
            rect.left = (int) (i % columnCount * columnWidth + padding);
            rect.top = (int) (i / columnCount * rowHeight + padding);
            rect.right = (int) (i % columnCount * columnWidth + columnWidth + padding);
            rect.bottom = (int) (i / columnCount * rowHeight + rowHeight + padding);
            rects.add(rect);
        }
    }




    /**
     * 画笔   默认20px
     */
    private Paint paintTxt;

    /**
     * 边框笔
     */
    private Paint paintBorder;
    /**
     * 内部线笔
     */
    private Paint paintInsideLine;


    /**
     * 列宽
     */
    private float columnWidth;
    /**
     * 行高
     */
    private float rowHeight;
    /**
     * 屏幕宽度
     */
    protected int screenWidth;
    /**
     * 原始中间点 X轴
     */
    private float originalCenterX;
    /**
     * 原始中间点 Y轴
     */
    private float originalCenterY;
    /**
     * 原始宽度
     */
    private float originalWidth;
    /**
     * 宽度
     */
    private float width;
    /**
     * 高度
     */
    private float height;

    private Activity context;

    /**
     * 虚线配置边框
     */
    DashPathEffect dashPathEffect;

    /**
     * 行
     */
    private int rowCount = 4;
    /**
     * 列
     */
    private int columnCount = 4;

    /**
     * 内边距
     */
    private int padding = 0;

    // 每个单元格内容
    private List<String> contentTxt = new ArrayList<>();

    private List<Rect> rects = new ArrayList<>();
    private List<LinePoint> linePoints = new ArrayList<>();
    private List<LinePoint> linePoints1 = new ArrayList<>();

    /**
     * 边框线(加粗)
     */
    private int lineStrokeWidth = 5;

    /**
     * 绘制矩形
     */
    private boolean isFocusableDrawRect;

    private AssetManager mgr;



    /**
     * 下标
     */
    private int index = -1;

    /**
     * 文字大小
     */
    private int textsize;


    /**
     * 添加列
     */
    public void addColumn() {
        // At most 8 columns are allowed. A further request shows a toast and leaves the table
        // unchanged.
        if(columnCount==8){
            Toast.makeText(getContext(),"最多可以设置8列",Toast.LENGTH_SHORT).show();
            return;
        }
        columnCount++;
        // Runs over the new cell count and inserts a blank at the end of each row. For example,
        // with 2 rows going from 2 to 3 columns, [a, b, c, d] becomes [a, b, " ", c, d, " "],
        // inserting at 2 and then at 5.
        for (int i = 1; i < rowCount * columnCount + 1; i++) {
            if (i % columnCount == 0) {
                contentTxt.add(i-1, " ");
            }
        }
        // Float division here, unlike the integer division in onSizeChanged.
        columnWidth = width / columnCount;
        invalidate();
    }

    /**
     * 减去列
     */
    public void subtractColumn() {
        // One column is the minimum. The call returns silently, with no toast.
        if(columnCount==1){
            return;
        }
        Log.e("subtractColumn", contentTxt.size()+"--"+rowCount+"--"+columnCount);
        columnCount--;
        int num=contentTxt.size();
        // With a single row, the last cell is dropped.
        if (rowCount==1) {
            contentTxt.remove(num - 1);
        }else {
            // The bound re-reads contentTxt.size() on each pass, so it shrinks as entries are
            // removed. linePoints1 loses the same indexes here and is rebuilt from scratch on the
            // next draw.
            for(int i=1;i<=contentTxt.size();i++) {
                if (i % (columnCount) == 0) {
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
        // At most 8 rows are allowed, with the same toast behavior as addColumn.
        if(rowCount==8){
            Toast.makeText(getContext(),"最多可以设置8行",Toast.LENGTH_SHORT).show();
            return;
        }
        rowCount++;
        // Cells are row-major, so a new row is just columnCount blanks appended at the end.
        for (int i = 0; i < columnCount; i++) {
            contentTxt.add(" ");
        }
        rowHeight = height / rowCount;
        invalidate();
    }

}
