package com.galnotra.label.uitls;

import com.galnotra.label.bluetooth.BluetoothService;

/**
 * Holds the one Bluetooth printer link that all screens share.
 */
public class BlueToothServiceUtil {
    public static BluetoothService mService;
}
