/*
 * Holds two static string keys naming a locale country and language.
 */
package com.galnotra.label.entity;

public class ConstantGlobal {
    public static String LOCALE_COUNTRY = "locale_country";
    public static String LOCALE_LANGUAGE = "locale_language";
}
