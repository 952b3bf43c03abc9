package com.galnotra.label.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.galnotra.label.MyApplication;
import com.galnotra.label.R;
import com.galnotra.label.dialog.UpdateBiaogeDialog;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.DialogUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.SoftKeyboardUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DragScaleView extends View implements View.OnTouchListener, Serializable {

    protected int lastX;
    protected int lastY;
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    private int canvasHeight;


    private Activity context;


    private MyApplication myApplication;
    private Handler handler;


    private static int timeout = 500;
    StaticLayout layout_2;

    Timer timer;


    //表格内容
    private List<String> contentTxt = new ArrayList<String>();

    /**
     * Indexes into rects are passed to showUpdateText, which uses them as indexes into contentTxt,
     * so the two lists must line up cell for cell.
     */
    private List<Rect> rects = new ArrayList<>();
    private int lastClickPosition = -1;


    private int count = 0;
    private long firstClick = 0L;

    List<String> data;

    private float width;
    private float height;

    private int clickCount;

    private String text;
    private String type;
    private boolean isCheck;
    boolean isLongClickModule;
    private boolean islock;

    private Bitmap bitmap;
    private float rotate;


    private void showEditDialog(View v) {
        // Only views of type text can be edited here.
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
                // The view is laid out again at its measured size so the new text fits.
                v.layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
            }
        }).show();
    }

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
        // measure(0, 0) measures with UNSPECIFIED in both directions, giving the layout's natural
        // height for the bottom sheet, while the width spans the whole screen.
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
                // Blank or whitespace-only input leaves the cell unchanged, but the dialog still
                // closes. The index must be valid for contentTxt.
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


    private float oriDis;
    private int dragDirection;


    float startX ;
    float startY ;
    long moveX ;
    long moveY;


    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        Log.e("onTouch", event.getAction() + "");

        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        long downTime = 0L;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e("down", event.getAction() + "");

                downTime = System.currentTimeMillis();

                startX = event.getX();
                startY = event.getY();
                moveX = 0;
                moveY = 0;


                if (getType().equals("biaoge")) {
                    count++;
                    Log.e("biaoge_count", count + "");

                    // Only the first down after a reset records the touched cell; ACTION_MOVE sets
                    // count back to 0.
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


                // TimerTask runs off the UI thread, so the row and column dialog is posted through
                // runOnUiThread. The timer is cancelled on a move beyond 5 px, on release or on a
                // double click. Only a hold longer than 1000 ms opens the dialog.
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


                clickCount++;
                // clickCount is checked 500 ms after each down. If a second down arrives inside
                // that window, the first runnable sees 2 and takes the double-click path.
                // removeCallbacksAndMessages(null) then also drops the runnable posted by the
                // second down, and clickCount restarts at 0. It clears every pending callback on
                // this handler, not only these two.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DragScaleView dragScaleView = (DragScaleView) v;
                        myApplication.dragScaleView = dragScaleView;

                        if (clickCount == 1) {
                            Log.e("clickCount", "单击了..." + event.getX() + "--" + event.getY());
                        } else if (clickCount == 2) {

                            Log.e("danclick", "双击了...");

                            if (dragScaleView.getType().equals("biaoge")) {

                                for (int i = 0; i < rects.size(); i++) {
                                    // A double click opens the cell editor only when the latest
                                    // down falls in the same cell recorded by the first down.
                                    // lastClickPosition is then reset to -1, meaning no cell is
                                    // selected.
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

                            }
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

                    for (int i = 0; i < parent.getChildCount(); i++) {
                        // Every child of the parent is cast to DragScaleView, so the container
                        // must hold nothing else.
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

                // 0x21 is 33. delDrag has no case for it, so a pinch falls to default and only
                // takes the re-layout from the ori bounds.
                dragDirection = 0x21;
                oriDis = distance(event);

                break;
            case MotionEvent.ACTION_POINTER_UP://多点松开
                break;
            case MotionEvent.ACTION_MOVE:

                // This assumes the view sits in a FrameLayout inside a FrameLayout inside a
                // ScrollView; any other nesting throws ClassCastException. Disallowing intercept
                // stops the ScrollView from taking the drag as a scroll.
                ScrollView grandparent = (ScrollView) ((FrameLayout) ((FrameLayout) getParent()).getParent()).getParent();
                grandparent.requestDisallowInterceptTouchEvent(true);

                count = 0;
                HomeFragment1.isExitDialog = true;


                // Distance in view coordinates from the latest down point.
                double ddd = Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY));

                if (ddd > 5) {
                    if (timer != null) {
                        timer.cancel();  // 退出计时器
                        timer = null;
                    }
                }

                // Each move event adds the full distance from the down point, not the step since
                // the previous event. Three moves sitting 4 px to the right of the start give
                // moveX 12, which is over the 10 px click limit.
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

                // A release counts as a click when either condition holds. A click returns early,
                // so no undo snapshot is saved and no dissmiss broadcast is sent.
                if (System.currentTimeMillis() - downTime <= 200 || (moveX <= 10 && moveY <= 10)) {
                    if (HomeFragment1.isMoreCheck) {
                        Log.e("HomeFragment1", isCheck() + "--" + isCheck);
                        if (isCheck) {

                            // In multi-select mode each click toggles this view's checked state.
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
                // lastX was last updated by the previous move, so this offset covers only the
                // final step before release.
                int offsetX = ((int) event.getRawX() - lastX);
                Intent dismissIntent = new Intent();
                dismissIntent.putExtra("left", offsetX + getLeft());

                dismissIntent.putExtra("h", parentLayout.getHeight());
                dismissIntent.setAction("dissmiss");
                context.sendBroadcast(dismissIntent);


                if (HomeFragment1.isUpdate) {
                    List<DragScaleView> dragScaleViews = new ArrayList<>();
                    Log.e("isUpdate", HomeFragment1.labelLL.getChildCount() + "");
                    for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                        dragScaleViews.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
                    }


                    // After an undo, currentIndex points inside the history, so the entries after
                    // it are cut before the new snapshot is appended. With 5 entries and
                    // currentIndex 2, subList(0, 3) keeps 3 entries and the new snapshot lands at
                    // index 3. subList returns a view backed by the earlier list.
                    if (HomeFragment1.currentIndex != -1 && HomeFragment1.isUndo) {

                        myApplication.data = myApplication.data.subList(0, HomeFragment1.currentIndex + 1);
                        HomeFragment1.isUndo = false;

                    }
                    String result = FileUtilcll.saveTemplate1(context, HomeFragment1.txt_ame, dragScaleViews, HomeFragment1.tv_size.getText().toString());
                    myApplication.data.add(result);
                    // currentIndex always points at the snapshot just appended.
                    HomeFragment1.currentIndex = myApplication.data.size() - 1;

                } else {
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

                        // Outside update mode, a snapshot is saved under a fixed file name, and
                        // only when the view is not locked.
                        String result = FileUtilcll.saveTemplate1(context, "aaa-Template.txt", dragScaleViews, HomeFragment1.tv_size.getText().toString());
                        myApplication.data.add(result);
                        Log.e("result", result);
                        HomeFragment1.currentIndex = myApplication.data.size() - 1;

                    }
                }


                break;
        }
        // On ACTION_DOWN this distance is always 0 because startX and startY were just taken from
        // the same event. True is then returned, so the view keeps receiving the rest of the
        // gesture.
        double dis = Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY));

        if (dis > 0) {
            delDrag(v, event, action);


            invalidate();
            return false;
        } else {
            return true;
        }

    }


    private void getDOWNData(View v, MotionEvent event) {

        oriLeft = v.getLeft();
        oriRight = v.getRight();
        oriTop = v.getTop();
        oriBottom = v.getBottom();
        // Raw screen coordinates are used so the offsets are not affected by the view moving under
        // the finger.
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
                        // Each choice animates from fromDegrees to toDegrees and then advances
                        // both by rotate. Both start at 0, so with rotate 90 the first choice
                        // animates 0 to 0, the second 0 to 90 and the third 90 to 180.
                        // setFillAfter keeps the last frame.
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
                        // removeViewInLayout does not request a layout, so the parent is
                        // invalidated explicitly. The bitmap is recycled first, so it must not be
                        // drawn again.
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
                            // At 90 and 270 degrees the view's axes are swapped against the
                            // screen, so dy drives the right edge; at 180 the sign flips. Any
                            // other angle leaves the view unchanged.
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

                // Anything other than a whole-view move is re-laid out from the ori bounds. For
                // text views layout_2 must already be set, because its height is read here.
                if (dragDirection != 100 && dragDirection != 21
                        && dragDirection != 22
                        && dragDirection != 25) {//如果不是整体拖动的话
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                    if (dragScaleView.getType().equals("text")) {
                        canvasHeight = layout_2.getHeight();
                    }
                }


                // lastX and lastY move forward on every event, so dx and dy are per-event
                // increments rather than totals since the down.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
    }

    private float fromDegrees;//旋转角度
    private float toDegrees;

}
