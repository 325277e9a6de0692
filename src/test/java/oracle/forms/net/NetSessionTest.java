/*
 * Runs a one-window session over each connection mode, and checks the traffic and the alerts when
 * connecting or the connection fails. Proxy is a loopback relay that records both directions. The
 * tests read that record to see the request line, the CONNECT tunnel and whether the payload is
 * readable. assertSession is the common success check, and assertAlert polls the labels for an
 * expected message.
 */
package oracle.forms.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import oracle.ewt.lwAWT.LWLabel;
import oracle.forms.engine.FormsSession;
import oracle.forms.ui.ExtendedFrame;

import org.junit.Test;

public class NetSessionTest {
    private static void assertSession(FormsSession s, String kind) throws Exception {
        // The kind marks which transport served the session; the 265 line and the frame title
        // prove that the form arrived.
        s.expect("# " + kind + " session");
        s.expect("265=str:\"server module=test\"");
        assertEquals("Form One", s.await(ExtendedFrame.class).getTitle());
    }

    /** An HTTP session through the JDK's URL connection (the default). */
    @Test
    public void httpSession() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n", "connectMode=http")) {
            assertSession(s, "http");
        }
    }

    /** HTTPS through the URL connection, and through the client's own HTTP over TLS in a proxy's tunnel. */
    @Test
    public void httpsSessionBothStreams() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n", "connectMode=https")) {
            assertSession(s, "https");
        }
        // Resources close in reverse order, the session before the proxy. useURLConnection=false
        // with proxyHost and proxyPort makes the client open a CONNECT tunnel itself.
        try (Proxy proxy = new Proxy(); FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n",
                "connectMode=https", "useURLConnection=false", "proxyHost=127.0.0.1", "proxyPort=" + proxy.getPort())) {
            assertSession(s, "https");
            // The space after the port keeps a shorter port from matching as a prefix of a longer
            // one.
            assertTrue(proxy.seen().startsWith("CONNECT localhost:" + s.server.getPort() + " "));
        }
    }

    /** The local mode talks to the stand-in in this process. */
    @Test
    public void localSession() throws Exception {
        // The property is set for the whole JVM and stays set for any later test in it.
        System.setProperty("forms.localServer", "standin.FormsServer");
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n", "connectMode=jni")) {
            assertSession(s, "local");
        }
    }

    /**
     * With useURLConnection=false and a proxy, the client's own HTTP goes to the proxy with the
     * server's absolute URL, the key handshake is in the clear, and the rest is encrypted.
     */
    @Test
    public void httpStreamThroughProxyEncrypts() throws Exception {
        try (Proxy proxy = new Proxy(); FormsSession s = proxySession(proxy)) {
            assertSession(s, "http");
            String seen = proxy.seen();
            // A request through a proxy carries the absolute URL in its request line, as HTTP
            // requires.
            assertTrue(seen, seen.startsWith("POST http://localhost:" + s.server.getPort() + "/"));
            assertTrue(seen.contains("GDay") && seen.contains("Mate")); // the handshake tags
            // module=test arrived in the 265 line that assertSession saw, so its absence from the
            // relayed bytes shows that the payload was encrypted.
            assertFalse(seen.contains("module=test"));
        }
    }

    /** When the server goes away mid-session, the next round trip alerts NETERR. */
    @Test
    public void lostServerAlerts() throws Exception {
        try (Proxy proxy = new Proxy(); FormsSession s = proxySession(proxy)) {
            s.expect("265=");
            // Closing the proxy closes the listener and both relayed sockets, cutting the session.
            proxy.close();
            assertAlert(s, "The connection to the Forms server was lost.");
        }
    }

    /** A web server that answers the key handshake with a page, and a port no URL takes, fail the
     *  connect with CONFAIL; the initial message is not sent. */
    @Test
    public void failedConnectAlerts() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // Port 0 picks a free port, and backlog 0 leaves the system default.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", x -> {
            posts.incrementAndGet();
            x.getRequestBody().readAllBytes();
            byte[] page = "<html>hello</html>".getBytes("ISO-8859-1");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        web.start();
        try {
            // The web server's real port reaches it and gets a page, while -5 can name no port;
            // both must fail with the same message.
            for (String port : new String[] {"" + web.getAddress().getPort(), "-5"})
                try (FormsSession s = new FormsSession("end\n", "connectMode=http", "serverPort=" + port)) {
                    assertAlert(s, "Cannot connect to the Forms server on localhost, port " + port + ".");
                }
            // Exactly one request: the handshake on the real port. -5 makes none, and no second
            // request carries the initial message.
            assertEquals(1, posts.get());
        } finally {
            web.stop(0);
        }
    }

    private static void assertAlert(FormsSession s, String message) throws Exception {
        String text = "";
        // Tries up to 100 times, 100 ms apart (about 10 seconds). Each round concatenates the text
        // of every label, since the message is searched across all of them.
        for (int i = 0; i < 100 && !text.contains(message); i++) {
            Thread.sleep(100);
            text = "";
            for (LWLabel l : s.find(LWLabel.class))
                text += l.getText();
        }
        assertTrue(text, text.contains(message));
    }

    private static FormsSession proxySession(Proxy proxy) throws Exception {
        return new FormsSession(FormsSession.WINDOW + "end\n", "connectMode=http", "useURLConnection=false",
                                "proxyHost=127.0.0.1", "proxyPort=" + proxy.getPort(), "heartBeat=0.01");
    }

    /** A forwarding HTTP proxy (and CONNECT tunnel) on loopback that keeps a copy of the traffic both ways. */
    static class Proxy implements AutoCloseable {
        /**
         * Loopback only, a free port and a backlog of 50.
         */
        final ServerSocket mListener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Written by both relay directions; copy and seen lock on it, so chunks never interleave
         * within a write.
         */
        final ByteArrayOutputStream mSeen = new ByteArrayOutputStream();
        final List<Socket> mSockets = new Vector<>();

        Proxy() throws Exception {
            // Accepts a single connection and relays it; the proxy serves nothing after it.
            daemon(() -> {
                Socket client = mListener.accept();
                InputStream in = client.getInputStream();
                String line = readLine(in);
                String[] request = line.split(" ");
                boolean tunnel = request[0].equals("CONNECT");
                // For CONNECT the target is host:port, so "//" makes URI read it as an authority.
                // For example, CONNECT localhost:8443 becomes //localhost:8443, with host
                // localhost and port 8443. Otherwise it is the absolute URL.
                URI target = URI.create(tunnel ? "//" + request[1] : request[1]);
                Socket server = new Socket(target.getHost(), target.getPort());
                mSockets.add(client);
                mSockets.add(server);
                // readLine dropped the line end, so it is added back before recording or
                // forwarding.
                byte[] b = (line + "\n").getBytes("ISO-8859-1");
                if (tunnel) {
                    // Skips the tunnel request's headers up to the blank line; trim turns a lone
                    // CR into an empty line.
                    while (readLine(in).length() > 0)
                        ;
                    // The CONNECT line is only recorded, so seen() starts with it.
                    copy(b, b.length, new ByteArrayOutputStream());
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes("ISO-8859-1"));
                } else
                    copy(b, b.length, server.getOutputStream());
                // Server-to-client bytes run on a second daemon thread, and client-to-server bytes
                // on this one.
                daemon(() -> pipe(server.getInputStream(), client.getOutputStream()));
                pipe(in, server.getOutputStream());
            });
        }

        int getPort() {
            return mListener.getLocalPort();
        }

        private static String readLine(InputStream in) throws Exception {
            StringBuilder line = new StringBuilder();
            // Reads one byte at a time, so nothing past the line is taken from the stream the
            // relay then pipes on.
            for (int c; (c = in.read()) >= 0 && c != '\n'; )
                line.append((char) c);
            return line.toString().trim();
        }

        String seen() throws Exception {
            synchronized (mSeen) {
                return mSeen.toString("ISO-8859-1");
            }
        }

        private void pipe(InputStream in, OutputStream out) throws Exception {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                copy(b, n, out);
        }

        /**
         * Records each chunk before forwarding it, and flushes so the peer gets it at once.
         */
        private void copy(byte[] b, int n, OutputStream out) throws Exception {
            synchronized (mSeen) {
                mSeen.write(b, 0, n);
            }
            out.write(b, 0, n);
            out.flush();
        }

        private static void daemon(Body body) {
            Thread t = new Thread(() -> {
                // Any failure ends the thread quietly; close makes accept and read throw.
                try {
                    body.run();
                } catch (Exception e) {
                    // the proxy was closed
                }
            });
            t.setDaemon(true);
            t.start();
        }

        public void close() throws Exception {
            mListener.close();
            for (Socket s : mSockets)
                s.close();
        }

        interface Body {
            void run() throws Exception;
        }
    }
}
