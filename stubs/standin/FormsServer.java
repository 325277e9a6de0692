/*
 * Stand-in for the Forms server, which is not to be had and is not rebuilt: a plain server that
 * lets the client run. It listens on loopback only, reads the client's messages with the project's
 * StreamMessageReader, writes with StreamMessageWriter, and plays a script of turns. One port
 * serves the socket mode, HTTP and HTTPS (told apart by the first byte a client sends); the
 * in-process mode of MemoryConnection is served through serveLocal.
 *
 * Script: one line per message, "action classId handlerId property=value ...", a value naming
 * its type: null, int:5, str:"text" (escapes \" \\ \n \t), bool:true, byte:3, point:x,y,
 * rect:x,y,w,h, dim:w,h, strs:["a","b"], msg:{action classId handlerId property=value ...}.
 * A line "end" (or "end CODE", the terminal message's response code, default 1) ends a turn;
 * '#' starts a comment line. Turn N answers the client's Nth round trip, followed by the terminal
 * message; after the last turn each round trip gets the terminal message alone.
 * Every message received is logged in the same notation, a terminal message as "end".
 *
 * Start: java standin.FormsServer PORT SCRIPT [LOGFILE]
 * HTTPS uses a key pair made at start with keytool; the client trusts it through
 * -Djavax.net.ssl.trustStore=TRUSTSTORE -Djavax.net.ssl.trustStorePassword=changeit, TRUSTSTORE
 * being the system property standin.truststore, or else the file the server prints at start.
 * In-process: -Dforms.localServer=standin.FormsServer with -Dstandin.script=SCRIPT
 * [-Dstandin.log=LOGFILE], or a FormsServer started in the same process.
 */
package standin;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;
import oracle.forms.net.HTTPInputStream;
import oracle.forms.net.StreamMessageReader;
import oracle.forms.net.StreamMessageWriter;

public class FormsServer {
    /** The password of the key store and trust store made for HTTPS. */
    public static final String STORE_PASSWORD = "changeit";

    private static final int NEG_SEND = 0x47446179;
    private static final int NEG_RESPONSE = 0x4D617465;
    private static FormsServer sLocal;
    private static File sTrustStore;
    private static SSLSocketFactory sSSLFactory;

    private final int mPort;
    private final List<Object[]> mTurns = new ArrayList<>(); // each: List<Message>, Integer code
    private final PrintWriter mLogFile;
    private final List<String> mLog = new ArrayList<>();
    private final Map<String, HttpChannel> mChannels = new Hashtable<>();
    private ServerSocket mServer;

    /** A server on the port (0: any free one) playing the script, logging to logFile if not null. */
    public FormsServer(int port, File script, File logFile) throws IOException {
        mPort = port;
        mLogFile = logFile == null ? null : new PrintWriter(new FileWriter(logFile, true), true);
        List<Message> turn = new ArrayList<>();
        int n = 0;
        for (String line : Files.readAllLines(script.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            try {
                if (line.equals("end") || line.startsWith("end ")) {
                    int code = line.equals("end") ? 1 : Integer.parseInt(line.substring(4).trim());
                    mTurns.add(new Object[] {turn, code});
                    turn = new ArrayList<>();
                } else {
                    Parser p = new Parser(line);
                    turn.add(p.message());
                    p.expectEnd();
                }
            } catch (RuntimeException e) {
                throw new IOException(script + ":" + n + ": " + e.getMessage());
            }
        }
        if (!turn.isEmpty())
            mTurns.add(new Object[] {turn, 1});
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java standin.FormsServer PORT SCRIPT [LOGFILE]");
            System.exit(2);
        }
        FormsServer server = new FormsServer(Integer.parseInt(args[0]), new File(args[1]),
                                             args.length > 2 ? new File(args[2]) : null);
        server.start();
        System.out.println("# standin: listening on loopback port " + server.getPort()
                           + ", truststore " + sTrustStore + " (password " + STORE_PASSWORD + ")");
    }

    /** Listens on loopback, and serves the in-process sessions of this process from now on. */
    public synchronized void start() throws Exception {
        initTLS();
        mServer = new ServerSocket(mPort, 50, InetAddress.getLoopbackAddress());
        sLocal = this;
        Thread t = new Thread(() -> {
            while (!mServer.isClosed()) {
                try {
                    Socket s = mServer.accept();
                    daemon(() -> serveConnection(s), "standin connection");
                } catch (IOException e) {
                    // closed
                }
            }
        }, "standin accept");
        t.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (sLocal == this)
            sLocal = null;
        mServer.close();
        for (HttpChannel ch : new ArrayList<>(mChannels.values()))
            ch.close();
    }

    /** The lines logged so far. */
    public List<String> getLog() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    /** Waits until a logged line contains text; false when millis pass first. */
    public boolean waitForLine(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (mLog) {
            while (true) {
                for (String line : mLog)
                    if (line.contains(text))
                        return true;
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return false;
                mLog.wait(left);
            }
        }
    }

    /**
     * Serves an in-process session (MemoryConnection) on the streams, by the server started last
     * in this process, or else by one made from the system properties standin.script and standin.log.
     */
    public static void serveLocal(InputStream in, OutputStream out) throws IOException {
        FormsServer server;
        synchronized (FormsServer.class) {
            if (sLocal == null) {
                String script = System.getProperty("standin.script");
                if (script == null)
                    throw new IOException("No stand-in server started and standin.script not set");
                String log = System.getProperty("standin.log");
                sLocal = new FormsServer(0, new File(script), log == null ? null : new File(log));
            }
            server = sLocal;
        }
        daemon(() -> server.session(in, out, null, "local"), "standin local session");
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void log(String line) {
        System.out.println(line);
        if (mLogFile != null)
            mLogFile.println(line);
        synchronized (mLog) {
            mLog.add(line);
            mLog.notifyAll();
        }
    }

    /** Tells the kind of client by its first byte: TLS, HTTP or the socket mode. */
    private void serveConnection(Socket s) {
        try {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            int first = in.read();
            if (first == -1) {
                s.close();
                return;
            }
            if (first == 0x16) { // TLS handshake record
                SSLSocket ssl = (SSLSocket) sSSLFactory.createSocket(s,
                        new ByteArrayInputStream(new byte[] {(byte) first}), true);
                ssl.setUseClientMode(false);
                serveHttp(ssl, ssl.getInputStream(), "https");
            } else {
                PushbackInputStream pin = new PushbackInputStream(in, 1);
                pin.unread(first);
                if (first >= 'A' && first <= 'Z')
                    serveHttp(s, pin, "http");
                else
                    session(pin, s.getOutputStream(), null, "socket");
            }
        } catch (IOException e) {
            System.out.println("# standin: connection ended: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** One HTTP connection: each POST's body goes to its session, whose reply is the response. */
    private void serveHttp(Socket s, InputStream raw, String kind) throws IOException {
        InputStream in = new BufferedInputStream(raw);
        OutputStream out = new BufferedOutputStream(s.getOutputStream());
        String request;
        while ((request = readLine(in)) != null) {
            if (request.isEmpty())
                continue;
            int length = 0;
            boolean close = false;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-length:"))
                    length = Integer.parseInt(line.substring(15).trim());
                else if (lower.startsWith("connection:") && lower.contains("close"))
                    close = true;
            }
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            int at = request.indexOf("id=");
            byte[] reply = null;
            if (request.startsWith("POST ") && at > 0) {
                String id = request.substring(at + 3).split("[ &]")[0];
                HttpChannel ch;
                synchronized (mChannels) {
                    ch = mChannels.get(id);
                    if (ch == null) {
                        HttpChannel c = ch = new HttpChannel();
                        mChannels.put(id, ch);
                        daemon(() -> {
                            session(c.mIn, c, c, kind);
                            mChannels.remove(id);
                        }, "standin " + kind + " session");
                    }
                }
                reply = ch.exchange(body);
            }
            String status = reply == null ? "500 Session ended" : "200 OK";
            if (reply == null)
                reply = new byte[0];
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                       + reply.length + "\r\n" + (close ? "Connection: close\r\n" : "") + "\r\n")
                      .getBytes("ISO-8859-1"));
            out.write(reply);
            out.flush();
            if (close)
                break;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                line.append((char) c);
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    /** Plays the script to one client; an HTTP session first does the key handshake. */
    private void session(InputStream in, OutputStream out, HttpChannel http, String kind) {
        log("# " + kind + " session");
        StreamMessageReader reader = null;
        StreamMessageWriter writer = null;
        try {
            if (http != null) {
                DataInputStream din = new DataInputStream(in);
                int tag = din.readInt();
                int nonce = din.readInt();
                DataOutputStream dout = new DataOutputStream(out);
                if (tag == NEG_SEND) {
                    int responseKey = new SecureRandom().nextInt();
                    http.mNextKey = new byte[] {(byte) (nonce >> 8), (byte) (responseKey >> 4), (byte) 0xae,
                                                (byte) (nonce >> 16), (byte) (responseKey >> 12)};
                    dout.writeInt(NEG_RESPONSE);
                    dout.writeInt(responseKey);
                } else {
                    dout.writeInt(0);
                    dout.writeInt(0);
                }
                dout.flush();
            }
            reader = new StreamMessageReader(in, 512, null);
            writer = new StreamMessageWriter(out, 4, -1);
            reader.start();
            writer.start();
            int roundTrips = 0;
            while (true) {
                Object next = reader.get();
                if (next instanceof Exception) {
                    log("# " + kind + " session ended: " + ((Exception) next).getMessage());
                    break;
                }
                if (next instanceof Message) {
                    log(format((Message) next));
                    continue;
                }
                int code = ((TerminalMessage) next).getResponseCode();
                log(code == 1 ? "end" : "end " + code);
                Object[] turn = roundTrips < mTurns.size() ? mTurns.get(roundTrips) : null;
                roundTrips++;
                if (turn != null)
                    for (Object m : (List<?>) turn[0])
                        writer.put(m);
                writer.put(new TerminalMessage(turn == null ? 1 : (Integer) turn[1]));
            }
        } catch (Exception e) {
            log("# " + kind + " session ended: " + e);
        } finally {
            if (reader != null)
                reader.stop();
            if (writer != null)
                writer.stop();
            if (http != null)
                http.close();
            try {
                out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** Writes a message in the script's notation. */
    static String format(Message m) {
        StringBuilder b = new StringBuilder();
        b.append(m.getActionCode()).append(' ').append(m.getHandlerClassId()).append(' ').append(m.getHandlerId());
        for (int i = 0; i < m.size(); i++)
            b.append(' ').append(m.getPropertyAt(i)).append('=').append(formatValue(m.getValueAt(i)));
        return b.toString();
    }

    private static String formatValue(Object v) {
        if (v == null)
            return "null";
        if (v instanceof Integer)
            return "int:" + v;
        if (v instanceof String)
            return "str:" + quote((String) v);
        if (v instanceof Boolean)
            return "bool:" + v;
        if (v instanceof Byte)
            return "byte:" + v;
        if (v instanceof java.awt.Point) {
            java.awt.Point p = (java.awt.Point) v;
            return "point:" + p.x + "," + p.y;
        }
        if (v instanceof java.awt.Rectangle) {
            java.awt.Rectangle r = (java.awt.Rectangle) v;
            return "rect:" + r.x + "," + r.y + "," + r.width + "," + r.height;
        }
        if (v instanceof java.awt.Dimension) {
            java.awt.Dimension d = (java.awt.Dimension) v;
            return "dim:" + d.width + "," + d.height;
        }
        if (v instanceof Message)
            return "msg:{" + format((Message) v) + "}";
        StringBuilder b = new StringBuilder("strs:[");
        String[] s = (String[]) v;
        for (int i = 0; i < s.length; i++)
            b.append(i > 0 ? "," : "").append(s[i] == null ? "null" : quote(s[i]));
        return b.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t") + "\"";
    }

    /** Reads the script's notation. */
    static class Parser {
        private final String mText;
        private int mPos;

        Parser(String text) {
            mText = text;
        }

        Message message() {
            Message m = new Message(number(), number(), number());
            while (true) {
                skipSpaces();
                if (mPos >= mText.length() || mText.charAt(mPos) == '}')
                    return m;
                int property = number();
                expect("=");
                m.add(property, value());
            }
        }

        void expectEnd() {
            skipSpaces();
            if (mPos < mText.length())
                throw error("unexpected text");
        }

        private Object value() {
            if (accept("null"))
                return null;
            if (accept("int:"))
                return number();
            if (accept("str:"))
                return string();
            if (accept("bool:")) {
                if (accept("true"))
                    return Boolean.TRUE;
                expect("false");
                return Boolean.FALSE;
            }
            if (accept("byte:"))
                return (byte) number();
            if (accept("point:"))
                return new java.awt.Point(number(), numberAfterComma());
            if (accept("rect:"))
                return new java.awt.Rectangle(number(), numberAfterComma(), numberAfterComma(), numberAfterComma());
            if (accept("dim:"))
                return new java.awt.Dimension(number(), numberAfterComma());
            if (accept("msg:{")) {
                Message m = message();
                expect("}");
                return m;
            }
            if (accept("strs:[")) {
                List<String> list = new ArrayList<>();
                while (!accept("]")) {
                    if (!list.isEmpty())
                        expect(",");
                    list.add(accept("null") ? null : string());
                }
                return list.toArray(new String[0]);
            }
            throw error("unknown value");
        }

        private int numberAfterComma() {
            expect(",");
            return number();
        }

        private int number() {
            skipSpaces();
            int start = mPos;
            if (mPos < mText.length() && mText.charAt(mPos) == '-')
                mPos++;
            while (mPos < mText.length() && Character.isDigit(mText.charAt(mPos)))
                mPos++;
            try {
                return Integer.parseInt(mText.substring(start, mPos));
            } catch (NumberFormatException e) {
                throw error("number expected");
            }
        }

        private String string() {
            expect("\"");
            StringBuilder b = new StringBuilder();
            while (mPos < mText.length() && mText.charAt(mPos) != '"') {
                char c = mText.charAt(mPos++);
                if (c == '\\' && mPos < mText.length()) {
                    c = mText.charAt(mPos++);
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
                }
                b.append(c);
            }
            expect("\"");
            return b.toString();
        }

        private void skipSpaces() {
            while (mPos < mText.length() && mText.charAt(mPos) == ' ')
                mPos++;
        }

        private boolean accept(String s) {
            if (!mText.startsWith(s, mPos))
                return false;
            mPos += s.length();
            return true;
        }

        private void expect(String s) {
            if (!accept(s))
                throw error("'" + s + "' expected");
        }

        private RuntimeException error(String what) {
            return new IllegalArgumentException(what + " at column " + (mPos + 1));
        }
    }

    /**
     * The server's side of an HTTP session: request bodies go into mIn (decrypted once the key
     * is agreed); what the session writes up to a flush is the reply to the request.
     */
    private static class HttpChannel extends OutputStream {
        final HTTPInputStream mIn = new HTTPInputStream();
        byte[] mNextKey;
        private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
        private Cipher mEncrypt;
        private Cipher mDecrypt;
        private byte[] mReply;
        private boolean mClosed;

        @Override
        public synchronized void write(int b) {
            mPending.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            mPending.write(b, off, len);
        }

        @Override
        public synchronized void flush() throws IOException {
            byte[] reply = mPending.toByteArray();
            mPending.reset();
            if (mEncrypt != null && reply.length > 0)
                reply = mEncrypt.update(reply);
            mReply = reply;
            if (mNextKey != null) {
                try {
                    SecretKeySpec key = new SecretKeySpec(mNextKey, "ARCFOUR");
                    mEncrypt = Cipher.getInstance("ARCFOUR");
                    mEncrypt.init(Cipher.ENCRYPT_MODE, key);
                    mDecrypt = Cipher.getInstance("ARCFOUR");
                    mDecrypt.init(Cipher.DECRYPT_MODE, key);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                mNextKey = null;
            }
            notifyAll();
        }

        @Override
        public synchronized void close() {
            mClosed = true;
            mIn.close();
            notifyAll();
        }

        /** Hands the request body to the session and waits for its reply; null once it ended. */
        synchronized byte[] exchange(byte[] body) {
            if (mDecrypt != null && body.length > 0)
                body = mDecrypt.update(body);
            mIn.addBytes(body, 0, body.length);
            try {
                while (mReply == null && !mClosed)
                    wait();
            } catch (InterruptedException e) {
                return null;
            }
            byte[] reply = mReply;
            mReply = null;
            return reply;
        }
    }

    /** Makes the HTTPS key pair with keytool, and the trust store holding its certificate. */
    private static synchronized void initTLS() throws Exception {
        if (sSSLFactory != null)
            return;
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File keyStore = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "7", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new IOException("keytool failed: " + output);
        char[] password = STORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keys.getCertificate("standin"));
        String path = System.getProperty("standin.truststore");
        sTrustStore = path != null ? new File(path) : new File(dir, "truststore.p12");
        try (OutputStream out = new FileOutputStream(sTrustStore)) {
            trust.store(out, password);
        }
        // A client in this same process trusts the server unless told otherwise.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", sTrustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        sSSLFactory = context.getSocketFactory();
    }
}
