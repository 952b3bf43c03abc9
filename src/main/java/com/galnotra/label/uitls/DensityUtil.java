/*
 * Converts lengths between dp and pixels using the display density, and between millimetres and
 * inches, either with the exact 25.4 mm per inch or a rounded 25 mm per inch. Each method is
 * static and stateless. The mm-to-inch methods return English-formatted strings, and the
 * inch-to-mm methods return whole millimetres.
 */
package com.galnotra.label.uitls;

import android.content.Context;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 描述：单位换算类
 */
public class DensityUtil {
    /**
     * 根据手机分辨率从dp的单位转成为px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5f before the int cast rounds positive results to the nearest pixel; e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成为dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px; e.g. 28px at density 2.75 gives 10.18 + 0.5, cast to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The English locale keeps grouping, so 25400 mm yields "1,000"; fractions round half-even to
     * at most two digits, e.g. 50 mm gives 1.9685 and "1.97".
     */
    public static String mmToInch(double tempMillimeter) {
        double tempInch = tempMillimeter / 25.4;
        Log.e("mmToInch", "" + tempInch);
        //保留两位小数点
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en"));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        df.setMaximumFractionDigits(2);
        String inch = df.format(tempInch);
        Log.e("mmToInch", "" + inch);
        return inch;
    }

    /**
     * mm转英寸（按25mm折算），保留一位小数，返回字符串
     */
    public static String mmToInch1(double tempMillimeter) {
        double tempInch = tempMillimeter / 25;
        Log.e("mmToInch1", tempInch + "");
        //保留一位小数点
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en"));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        df.setMaximumFractionDigits(1);
        String inch = df.format(tempInch);
        // The format drops a zero fraction, so 50 mm gives 2.0 and "2"; this step turns it into
        // "2.0" to keep one decimal place.
        if (!inch.contains(".")) {
            inch = inch + ".0";
        }
        Log.e("mmToInch1", inch + "");
        return inch + "";
    }

    public static String convertInchToMillimeter(double inch) {
        double millimeter = inch * 25.4;
        // This format follows the device's default locale, so the separator may not be '.', e.g. 1
        // inch gives "25.4" in English.
        String string = String.format("%.1f", millimeter);
        return string;
    }

    /**
     * 英寸转毫米
     */
    public static int inchToMm(double inch) {
        double mm = inch * 25.4;
        Log.e("inchToMm", "inchToMm==" + mm);
        // Rounds to the nearest millimetre; e.g. 1.5 inch gives 38.1 and returns 38.
        return (int) Math.round(mm);
    }

    public static void convertAndPrint(double mm) {
       Log.e("convertAndPrint", "convertAndPrint");
        double inch = mm / 25.4;
        // 保留两位小数
        DecimalFormat df = new DecimalFormat("#.00");
        String retail = df.format(inch);
        System.err.println(mm + "毫米等于" + retail + "英寸");

    }

    /**
     * 英寸转毫米（按25mm折算）
     */
    public static int inchToMm1(double inch) {
        double mm = inch * 25;
        // The cast truncates instead of rounding; e.g. 1.5 inch gives 37.5 and returns 37.
        return (int) mm;
    }


}
