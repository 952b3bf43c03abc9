package com.galnotra.label.uitls;

import java.util.regex.Pattern;

/**
 * Checks the content of 1D barcodes and adds the check digit of EAN-13, EAN-8, UPC-A and UPC-E.
 */
public class CheckCodeUtil {

    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final Pattern CODE39 = Pattern.compile("[0-9A-Z\\-. $/+%]+");
    private static final Pattern CODABAR = Pattern.compile("[A-D][0-9\\-$:/.+]*[A-D]|[0-9\\-$:/.+]+");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isNumber(String text) {
        return NUMBER.matcher(text).matches();
    }

    /**
     * Digits, capitals and - . space $ / + %.
     */
    public static boolean isCode39(String text) {
        return CODE39.matcher(text).matches();
    }

    /**
     * Digits and - $ : / . +, optionally between start and stop characters A to D.
     */
    public static boolean isCODABAR(String text) {
        return CODABAR.matcher(text).matches();
    }

    public static boolean isContainChinese(String text) {
        return CHINESE.matcher(text).find();
    }

    /**
     * 12 digits and their check digit.
     */
    public static String checkEAN_13(String code) {
        return code + checkDigit(code);
    }

    /**
     * 7 digits and their check digit.
     */
    public static String checkEAN_8(String code) {
        return code + checkDigit(code);
    }

    /**
     * 11 digits and their check digit.
     */
    public static String checkUPC_A(String code) {
        return code + checkDigit(code);
    }

    /**
     * 7 digits (number system and 6 digits) and the check digit of the UPC-A code they stand for.
     */
    public static String checkUPC_E(String code) {
        char ns = code.charAt(0);
        String d = code.substring(1, 7);
        String upcA;
        switch (d.charAt(5)) {
            case '0':
            case '1':
            case '2':
                upcA = ns + d.substring(0, 2) + d.charAt(5) + "0000" + d.substring(2, 5);
                break;
            case '3':
                upcA = ns + d.substring(0, 3) + "00000" + d.substring(3, 5);
                break;
            case '4':
                upcA = ns + d.substring(0, 4) + "00000" + d.charAt(4);
                break;
            default:
                upcA = ns + d.substring(0, 5) + "0000" + d.charAt(5);
                break;
        }
        return code + checkDigit(upcA);
    }

    /**
     * GS1 check digit: from the right, digits are weighted 3, 1, 3, ...
     */
    private static int checkDigit(String code) {
        int sum = 0;
        for (int i = 0; i < code.length(); i++) {
            int digit = code.charAt(code.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit * 3 : digit;
        }
        return (10 - sum % 10) % 10;
    }
}
