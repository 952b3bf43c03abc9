package com.galnotra.label.uitls;

import java.util.Vector;

public class LabelUtils {

    /**
     * Copies a command built as a Vector of bytes into a byte array, in order.
     */
    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        byte[] bytes = new byte[vector.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = vector.get(i);
        }
        return bytes;
    }
}
