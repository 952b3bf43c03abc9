package com.galnotra.label.uitls;

import android.content.Context;
import android.util.TypedValue;

import java.util.Locale;

/**
 * Text helpers: resource strings, serial-number stepping and dp/sp/px conversions.
 */
public class TextConvertUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Steps a serial number up and keeps its width with leading zeros: ("0099", 4, 1) gives
     * "0100".
     */
    public static String AddNum1(String num, int len, int step) {
        return pad(Long.parseLong(num) + step, len);
    }

    /**
     * Steps a serial number down and keeps its width with leading zeros: ("100", 3, 1) gives
     * "099".
     */
    public static String reduceNum1(String num, int len, int step) {
        return pad(Long.parseLong(num) - step, len);
    }

    /**
     * The counter value in a timer text: the prefix comes off its start and the suffix off its end,
     * so the same characters inside the value stay. Prefix "1" on "1105" leaves "105".
     */
    public static String trimPrefixSuffix(String text, String prefix, String suffix) {
        if (text.startsWith(prefix)) text = text.substring(prefix.length());
        if (text.endsWith(suffix)) text = text.substring(0, text.length() - suffix.length());
        return text;
    }

    private static String pad(long value, int len) {
        return String.format(Locale.ROOT, "%0" + len + "d", value);
    }

    public static int Dp2Px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int Px2Dp(Context context, int px) {
        return DensityUtil.px2dip(context, px);
    }

    /**
     * Text size in px for Paint.setTextSize; takes int and float sizes.
     */
    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
