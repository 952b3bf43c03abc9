/*
 * Stand-in for WifiCommunication of the zj WiFi printer SDK, which no package registry serves; it
 * is not part of the app. A plain TCP client to a raw printer port (9100): it writes to the socket
 * it is handed, as wifi/WifiCommunication2 does. Only sndByte is called by the app.
 */
package com.zj.wfsdk;

import java.io.IOException;
import java.net.Socket;

public class WifiCommunication {
    private final Socket client;

    public WifiCommunication(Socket client) {
        this.client = client;
    }

    // sends the bytes as they are; a failed write is only logged
    public void sndByte(byte[] data) {
        try {
            client.getOutputStream().write(data);
            client.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
