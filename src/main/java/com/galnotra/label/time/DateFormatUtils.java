package com.galnotra.label.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between timestamps (ms) and date texts in a pattern such as "yyyy-MM-dd HH:mm".
 */
public class DateFormatUtils {

    public static String long2Str1(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
    }

    /**
     * The timestamp of the text, or 0 when it doesn't match the pattern.
     */
    public static long str2Long1(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
