package com.galnotra.label.bluetooth.commad;

import android.content.Context;

import com.galnotra.label.uitls.PrinterUtil;

/**
 * Fixed ESC/POS commands, and the instructions a user keeps in settings to frame each page.
 */
public class Command {
    // ESC @: initialise the printer
    public static byte[] ESC_Init = new byte[]{0x1B, 0x40};
    // LF: print and feed one line
    public static byte[] LF = new byte[]{0x0A};

    /**
     * Sends the command text stored in the "setting" preferences under "instruct1" (before a page,
     * which = 1) or "instruct2" (after it, which = 2) to the Bluetooth printer; nothing when none
     * is stored.
     */
    public static void sendSharePreferenceInstruct(Context context, int which) {
        String instruct = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("instruct" + which, "");
        if (instruct.length() > 0) {
            PrinterUtil.getInstance(context).printText(instruct);
        }
    }
}
