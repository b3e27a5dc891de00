package net.alrovex.developers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Shared by the plug-in tests: types lines into a stand-in and reads what it prints, while the
 * plug-ins' update checks are answered here rather than by SpigotMC.
 */
public final class TypedLines {

    /**
     * What SpigotMC answers the update checks, after answerDelay ms; null: offline.
     */
    public static volatile String latest;
    public static volatile long answerDelay;

    static {
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        if (latest == null) {
                            throw new UnknownHostException(url.getHost());
                        }
                        try {
                            Thread.sleep(answerDelay);
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }
                        return new ByteArrayInputStream(latest.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    /**
     * A stand-in's runner, reading typed lines until they end.
     */
    public interface StandIn {
        void run(BufferedReader typed) throws Exception;
    }

    /**
     * Back to offline, answering at once.
     */
    public static void offline() {
        latest = null;
        answerDelay = 0;
    }

    /**
     * Types the lines in turn and returns what the stand-in printed; "wait MS" pauses the typing
     * instead.
     */
    public static String run(StandIn standIn, String... lines) throws Exception {
        BufferedReader typing = new BufferedReader(Reader.nullReader()) {
            int next;

            @Override
            public String readLine() {
                for (; next < lines.length && lines[next].startsWith("wait "); next++) {
                    try {
                        Thread.sleep(Long.parseLong(lines[next].substring(5)));
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return next < lines.length ? lines[next++] : null;
            }
        };
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            standIn.run(typing);
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
