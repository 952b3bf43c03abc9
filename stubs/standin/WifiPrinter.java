/*
 * Stand-in for a WiFi thermal printer (a raw TCP printer such as one on port 9100); it is not part of the
 * app. It listens on a port of this machine (127.0.0.1), keeps every byte it receives, and sends back
 * the bytes it is told to answer with, as a printer answers a status or battery query.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiPrinter implements Closeable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /** Listens on the given port of 127.0.0.1 (0: any free port). */
    public WifiPrinter(int port) throws IOException {
        this("127.0.0.1", port);
    }

    /** Listens on the given port of a loopback address of this machine, e.g. 127.0.0.2 when 127.0.0.1 has the port taken. */
    public WifiPrinter(String host, int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName(host));
        Thread accept = new Thread(this::acceptLoop, "wifi-printer");
        accept.setDaemon(true);
        accept.start();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every byte received so far, over all connections. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    /** Waits until at least n bytes have arrived; false on timeout. */
    public synchronized boolean awaitBytes(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received.size() < n) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    /** Waits until a client is connected; false on timeout. */
    public boolean awaitClient(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (clients.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        return !clients.isEmpty();
    }

    /** Sends the bytes to every connected client, as the printer's answer. */
    public void reply(byte[] data) throws IOException {
        for (Socket s : clients) {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread reader = new Thread(() -> readLoop(s), "wifi-printer-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s) {
        byte[] buf = new byte[8192];
        try (InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                synchronized (this) {
                    received.write(buf, 0, n);
                    notifyAll();
                }
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(s);
        }
    }

    @Override
    public void close() throws IOException {
        for (Socket s : clients) s.close();
        server.close();
    }
}
