// Stand-in for the applet host sun.applet.AppletViewer, which JDK 17 no longer has.
// A Frame that reads an HTML page's <applet code codebase width height> tag and its <param>s,
// gives the applet an AppletStub and AppletContext, and runs init() then start();
// closing the frame calls stop() and destroy(). Usage: java sun.applet.AppletViewer page.html
package sun.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the page with regular expressions: only the first applet tag counts, params count only
 * from after it until any second applet tag, and param names are stored lower-cased so
 * getParameter matches any case; run() must follow construction.
 */
public class AppletViewer extends Frame implements AppletStub, AppletContext {
    private static final Pattern TAG = Pattern.compile("<\\s*(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

    private final Map<String, String> mParams = new HashMap<>();
    private final Label mStatus = new Label();
    private URL mDocumentBase;
    private URL mCodeBase;
    private Applet mApplet;

    /** Reads the page and lays out the frame; call run() to start the applet. */
    public AppletViewer(URL page) throws Exception {
        super(page.toString());
        mDocumentBase = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Map<String, String> applet = null;
        Matcher m = TAG.matcher(html);
        while (m.find()) {
            Map<String, String> attrs = attributes(m.group(2));
            if (m.group(1).equalsIgnoreCase("applet")) {
                if (applet != null)
                    break;
                applet = attrs;
            } else if (applet != null && attrs.containsKey("name")) {
                mParams.put(attrs.get("name").toLowerCase(), attrs.getOrDefault("value", ""));
            }
        }
        if (applet == null || !applet.containsKey("code"))
            throw new IllegalArgumentException("no <applet code=...> tag in " + page);
        String codebase = applet.getOrDefault("codebase", ".");
        mCodeBase = new URL(page, codebase.endsWith("/") ? codebase : codebase + "/");
        String code = applet.get("code");
        if (code.endsWith(".class"))
            code = code.substring(0, code.length() - 6);
        mApplet = (Applet) Class.forName(code.replace('/', '.')).getDeclaredConstructor().newInstance();
        mApplet.setStub(this);
        setLayout(new BorderLayout());
        add("Center", mApplet);
        add("South", mStatus);
        appletResize(Integer.parseInt(applet.getOrDefault("width", "640")),
                     Integer.parseInt(applet.getOrDefault("height", "480")));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                mApplet.stop();
                mApplet.destroy();
                dispose();
                System.exit(0);
            }
        });
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> attrs = new HashMap<>();
        Matcher m = ATTR.matcher(text);
        while (m.find()) {
            String v = m.group(2);
            if (v.startsWith("\"") || v.startsWith("'"))
                v = v.substring(1, v.length() - 1);
            attrs.put(m.group(1).toLowerCase(), v);
        }
        return attrs;
    }

    /** Shows the frame and runs the applet's init() then start(). */
    public void run() {
        pack();
        setVisible(true);
        mApplet.init();
        mApplet.start();
    }

    public Applet getApplet() {
        return mApplet;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java sun.applet.AppletViewer page.html");
            System.exit(2);
        }
        URL page = args[0].contains(":/") ? new URL(args[0]) : new File(args[0]).getAbsoluteFile().toURI().toURL();
        new AppletViewer(page).run();
    }

    // AppletStub
    public boolean isActive() {
        // Always true here, even before start() or after stop(), unlike the AppletStub contract,
        // where an applet is active only between those calls.
        return true;
    }

    public URL getDocumentBase() {
        return mDocumentBase;
    }

    public URL getCodeBase() {
        return mCodeBase;
    }

    public String getParameter(String name) {
        return mParams.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        mApplet.setPreferredSize(new Dimension(width, height));
        mApplet.setSize(width, height);
        pack();
    }

    // AppletContext
    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // Gives null for every name, where the AppletContext contract finds the applet of that
        // name.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(mApplet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    /** Sets the status line at the frame's foot, putting it back if the applet took it away. */
    public void showStatus(String status) {
        mStatus.setText(status);
        if (mStatus.getParent() == null) {
            add("South", mStatus);
            validate();
        }
    }

    public String getStatus() {
        return mStatus.getText();
    }

    /**
     * Drops the stream, so getStream always gives null, unlike AppletContext, which keeps it under
     * its key.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
