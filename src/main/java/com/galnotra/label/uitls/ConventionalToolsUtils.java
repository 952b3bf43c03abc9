/*
 * Static helpers for Android screens: showing short toasts, opening the dialer, starting
 * activities with extras, and releasing a wake lock. The activity starters put their arguments
 * under fixed extra keys ("bean", "title", "typeObj", "isExtend", "add", "hashmap"), so a
 * receiving activity must read the same keys. showToast keeps one Toast in a static field across
 * calls, so a new message replaces the text of the previous one instead of queuing another toast.
 * The for-result variants cast the context to Activity, so callers must pass an Activity context.
 */
package com.galnotra.label.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;

public class ConventionalToolsUtils {

    private static Context context;
    /**
     * Built on the first showToast call with that call's context, then reused by every later call.
     */
    private static Toast toast;

    public static void showToast(Context context, String message) {
        // Only the first call's context is used. A second call with a different context only
        // changes the text and duration of the existing toast.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    // 弹出Toast消息
    public static void ToastMessage(Context context, String msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // A thread without a Looper can't show a toast; the main thread shows it instead.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 通过意图打开拨号界面
     *
     * @param mobile
     */
    public static void tel(Context context, String mobile) {
        // 打开拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // 设置拨号的数据
        intent.setData(Uri.parse(mobile));
        // 开启
        context.startActivity(intent);

    }

    /**
     * Starts the activity with no extras.
     */
    public static <T extends Activity> void commonBeanRedirect(Context context,
                                                               Class<T> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * The bean is stored as a Serializable extra under "bean".
     */
    public static <T extends Activity, B extends Serializable> void commonBeanRedirect(Context context,
                                                                                       Class<T> clazz, B bean) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    /**
     * The int passed as resultCode is used as the request code that comes back in
     * onActivityResult. A context that is not an Activity throws ClassCastException at the cast.
     */
    public static <T extends Activity, B extends Serializable> void commonBeanForResult(Context context,
                                                                                        Class<T> clazz, B bean, String title, int resultCode) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        ((Activity) context).startActivityForResult(intent, resultCode);
    }

    /**
     * The uuid string goes under the same "bean" key that other overloads use for a Serializable,
     * so the receiver must know which overload started it.
     */
    public static <T extends Activity> void commonIdRedirect(Context context, Class<T> clazz, String uuid) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", uuid);
        context.startActivity(intent);
    }

    public static <T extends Activity, B extends Serializable> void commonIdRedirect(Context context, Class<T> clazz, B bean, String title) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * Differs from the next boolean overload only in the type of the last argument, which decides
     * the extra key ("typeObj" or "add").
     */
    public static <T extends Activity, B extends Serializable> void commonIdRedirect(Context context, Class<T> clazz, B bean, String title, String typeObj) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        intent.putExtra("typeObj", typeObj);
        context.startActivity(intent);
    }

    public static <T extends Activity, B extends Serializable> void commonIdIsExtendRedirect(Context context, Class<T> clazz, B bean, String title,boolean isExtend) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        intent.putExtra("isExtend", isExtend);
        context.startActivity(intent);
    }

    public static <T extends Activity, B extends Serializable> void commonIdRedirect(Context context, Class<T> clazz, B bean, String title, boolean add) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        intent.putExtra("add", add);
        context.startActivity(intent);
    }

    /**
     * A null lock is ignored, so callers can pass a lock that was never acquired.
     */
    public static void releaseWakeLock(PowerManager.WakeLock mW){
        if (mW!=null){
            mW.release();
        }

    }


    /**
     * The map travels as a Serializable extra, so every value in it must be serializable when the
     * intent is delivered. Like the other for-result overload, this needs an Activity context.
     */
    public static <T extends Activity, B extends Serializable> void commonBeanForResult(Context context,
                                                                                        Class<T> clazz, B bean, String title, int resultCode, boolean add, HashMap<String, Object> hashmap) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        intent.putExtra("hashmap", hashmap);
        intent.putExtra("add", add);
        ((Activity) context).startActivityForResult(intent, resultCode);
    }


}
