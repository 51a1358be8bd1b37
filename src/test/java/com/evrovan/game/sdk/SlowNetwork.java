/*
 * The constructor starts an accept thread. Each connection gets its own backend socket and two
 * pump threads, one per direction. The request pump scans the bytes for a game download path and
 * sets a flag shared with the answer pump. The answer pump then counts bytes, and at stallAfter it
 * writes exactly up to that point and signals stalled. It then waits for released and either drops
 * the line or writes the rest. Both latches fire only once, so an instance stalls one download,
 * and stallNextDownload must come before that request goes out.
 */
package com.evrovan.game.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone's network between the SDK and the backend stand-in: a proxy that passes everything on,
 * except that it can stall the answer to the next game download after some bytes (a slow line)
 * until {@link #release}, or cut it there (a dropped line).
 */
class SlowNetwork {
    private final ServerSocket server;
    private final int backendPort;
    /**
     * -1 means no stall. The fields are volatile because the test thread writes them and the pump
     * threads read them.
     */
    private volatile int stallAfter = -1;
    private volatile boolean cut;
    private final CountDownLatch stalled = new CountDownLatch(1);
    private final CountDownLatch released = new CountDownLatch(1);

    /** Starts the proxy and points the JVM's proxy settings at it. */
    SlowNetwork(int backendPort) throws IOException {
        this.backendPort = backendPort;
        // Port 0 takes any free port, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        Thread accept = new Thread(() -> {
            try {
                // Ends when stop closes the server socket and accept throws.
                while (true) {
                    connect(server.accept());
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** The next game download stalls after that many bytes of its answer; cut: the line drops there. */
    void stallNextDownload(int bytes, boolean cut) {
        this.cut = cut;
        stallAfter = bytes;
    }

    /** Waits until the download has stalled. */
    void awaitStall() throws InterruptedException {
        // After 30 s a download that never stalled fails the test instead of hanging it.
        if (!stalled.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("no download stalled");
        }
    }

    void release() {
        released.countDown();
    }

    /** Stops the proxy and points the JVM back at the stand-in. */
    void stop() throws IOException {
        // Also wakes a pump still held at the stall, so its thread can finish.
        released.countDown();
        System.setProperty("http.proxyPort", String.valueOf(backendPort));
        server.close();
    }

    private void connect(Socket phone) throws IOException {
        Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort);
        // One element shared by the two pumps of this connection: the request side sets it, the
        // answer side reads it.
        boolean[] download = new boolean[1];
        pump(phone.getInputStream(), backend.getOutputStream(), phone, backend, chunk ->
                download[0] |= new String(chunk, StandardCharsets.ISO_8859_1).contains("/content/game/"));
        pump(backend.getInputStream(), phone.getOutputStream(), phone, backend, null, download);
    }

    private interface Watch {
        void saw(byte[] chunk);
    }

    /**
     * Without a shared flag, this direction never counts toward a stall.
     */
    private void pump(InputStream in, OutputStream out, Socket a, Socket b, Watch watch) {
        pump(in, out, a, b, watch, new boolean[1]);
    }

    private void pump(InputStream in, OutputStream out, Socket a, Socket b, Watch watch, boolean[] download) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            int passed = 0;
            boolean counting = false;
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (watch != null) {
                        watch.saw(java.util.Arrays.copyOf(buffer, n));
                    }
                    // Reset only the first time, so counting starts with the read in which the
                    // flag was first seen.
                    if (download[0] && !counting) {
                        // the answers before the download's on this connection don't count
                        counting = true;
                        passed = 0;
                    }
                    // Connections that are not downloads never stall, and once stallAfter is back
                    // at -1 later downloads pass freely.
                    int limit = download[0] ? stallAfter : -1;
                    // With stallAfter 16384, passed 14000 and n 4096: 2384 bytes go out now, and
                    // after release the other 1712 follow from offset 2384.
                    if (limit >= 0 && passed + n >= limit) {
                        out.write(buffer, 0, limit - passed);
                        out.flush();
                        // Cleared before signalling, so no other answer stalls again.
                        stallAfter = -1;
                        stalled.countDown();
                        released.await();
                        if (cut) {
                            // The rest of this answer is never sent; the sockets close below,
                            // which drops the line.
                            break;
                        }
                        out.write(buffer, limit - passed, passed + n - limit);
                    } else {
                        out.write(buffer, 0, n);
                    }
                    passed += n;
                }
            } catch (IOException | InterruptedException e) {
                // the other side closed
            }
            // Closing both sockets also ends the other direction's pump, whose read fails.
            try {
                a.close();
                b.close();
            } catch (IOException ignored) {
                // closed already
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
