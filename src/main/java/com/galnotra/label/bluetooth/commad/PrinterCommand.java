package com.galnotra.label.bluetooth.commad;

/**
 * ESC/POS commands that take a value.
 */
public class PrinterCommand {

    /**
     * ESC @: initialise the printer.
     */
    public static byte[] POS_Set_PrtInit() {
        return new byte[]{0x1B, 0x40};
    }

    /**
     * ESC 3 n: line spacing of n dots.
     */
    public static byte[] POS_Set_LineSpace(int nHeight) {
        return new byte[]{0x1B, 0x33, (byte) nHeight};
    }

    /**
     * ESC J n: print what is buffered and feed the paper n dots.
     */
    public static byte[] POS_Set_PrtAndFeedPaper(int nFeed) {
        return new byte[]{0x1B, 0x4A, (byte) nFeed};
    }
}
