/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.galnotra.label.uitls;

public class RetrofitUtil {

}
