/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (the vendor SDK is served by no registry).
 * It holds only what the app calls: createUtility(Context, String), which the app calls once at
 * start with its "appid=..." parameters. No speech engine is behind it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Keeps the parameters and returns the one instance.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
