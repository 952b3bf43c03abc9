/*
 * Builds a newline-separated key=value text naming the Android release, the device model and the
 * brand.
 */
package com.galnotra.label.cash;

import android.content.Context;
import android.os.Build;

public class SysInfo {

	public static String getSysInfo(Context context) {
		StringBuffer sb = new StringBuffer();
		// Every entry, including the last, ends with a newline.
		sb.append("osVersion=").append("Android ").append(Build.VERSION.RELEASE).append("\n");
		sb.append("model=").append(Build.MODEL).append("\n");
		sb.append("brand=").append(Build.BRAND).append("\n");
		return sb.toString();
	}
}
