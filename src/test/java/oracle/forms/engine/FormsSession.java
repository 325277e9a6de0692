/*
 * A test harness that writes a server script and an applet page to a temp directory, starts
 * FormsServer on a free port, and runs Main in an AppletViewer against it. Tests then use expect
 * to wait for lines in the server log, and find or await to walk the viewer's component tree.
 * close stops the server and disposes the viewer. The static block installs, once per JVM, a
 * security manager that records an exit coming from the client in sExited.
 */
package oracle.forms.engine;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.FormsServer;
import sun.applet.AppletViewer;

/**
 * Starts the client as a user does: the applet viewer with a page that runs Main against the
 * stand-in server playing a script. System.exit is turned into an exception so the test JVM stays.
 */
public class FormsSession implements AutoCloseable {
    /**
     * These script lines create handler 10 of class 2 with the title Form One and handler 11 of
     * class 3; tests put them first so that a form window exists.
     */
    public static final String WINDOW = "1 2 10 129=str:\"Form One\" 135=point:20,20 137=point:420,260\n"
            + "1 3 11 921=int:0 920=int:10 137=point:600,400\n";

    static {
        System.setSecurityManager(new SecurityManager() {
            // Every permission check returns normally, so only exits are ever refused.
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int status) {
                // Only exits whose call stack passes through Main or sun.applet classes are
                // refused; any other exit goes ahead.
                if (StackWalker.getInstance().walk(f -> f.anyMatch(
                        x -> x.getClassName().equals(Main.class.getName()) || x.getClassName().startsWith("sun.applet")))) {
                    sExited = true;
                    throw new SecurityException("exit " + status);
                }
            }
        });
    }

    /**
     * This is set on a client thread and polled by the test thread, hence volatile; it is static,
     * so tests must reset it themselves.
     */
    public static volatile boolean sExited;
    public final FormsServer server;
    public final AppletViewer viewer;
    public final Main main;

    /** Runs the script's turns; params are name=value pairs for the page, over the defaults. */
    public FormsSession(String script, String... params) throws Exception {
        File dir = Files.createTempDirectory("forms").toFile();
        File scriptFile = new File(dir, "test.script");
        Files.writeString(scriptFile.toPath(), script);
        // Port 0 lets the server pick a free port, which is read back with getPort for the page.
        server = new FormsServer(0, scriptFile, null);
        server.start();
        // The code base is the build's target/classes directory, so the viewer loads the classes
        // under test.
        StringBuilder page = new StringBuilder("<applet code=\"oracle.forms.engine.Main\" codebase=\""
                + new File("target/classes").getAbsoluteFile().toURI() + "\" width=900 height=600>\n");
        String[] defaults = {"serverPort=" + server.getPort(), "serverHost=localhost", "serverArgs=module=test"};
        // Each name=value pair becomes a param tag split at the first '='; for example,
        // serverArgs=module=test gives the name serverArgs and the value module=test.
        for (String p : overrideDefaults(defaults, params))
            page.append("<param name=\"").append(p, 0, p.indexOf('='))
                .append("\" value=\"").append(p.substring(p.indexOf('=') + 1)).append("\">\n");
        File html = new File(dir, "page.html");
        Files.writeString(html.toPath(), page + "</applet>\n");
        viewer = new AppletViewer(html.toURI().toURL());
        main = (Main) viewer.getApplet();
        viewer.run();
    }

    private static String[] overrideDefaults(String[] defaults, String[] params) {
        List<String> all = new ArrayList<>(List.of(defaults));
        for (String p : params) {
            // A param removes any default that starts with its name plus '=' and is then added.
            // Example: serverPort=1 drops serverPort=<port>, and an empty serverArgs= still drops
            // serverArgs=module=test. Including the '=' keeps a name from matching a longer one.
            all.removeIf(d -> d.startsWith(p.substring(0, p.indexOf('=') + 1)));
            all.add(p);
        }
        return all.toArray(new String[0]);
    }

    /** Asserts that the server logs a line holding text within ten seconds. */
    public void expect(String text) throws InterruptedException {
        // On failure the message shows the whole log.
        assertTrue("server log lacks \"" + text + "\": " + server.getLog(), server.waitForLine(text, 10000));
    }

    /** The components of the type anywhere in the viewer, in tree order. */
    public <T> List<T> find(Class<T> type) {
        return find(viewer, type);
    }

    /** The components of the type under root, root included, in tree order. */
    public static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /** The first component of the type, waiting up to ten seconds for the handlers to build it. */
    public <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<T> found;
        // The whole tree is rescanned every 50 ms until something is found or the deadline passes,
        // and the last scan is what gets asserted.
        while ((found = find(type)).isEmpty() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue("no " + type.getSimpleName() + " shown", !found.isEmpty());
        return found.get(0);
    }

    private static <T> void collect(Component c, Class<T> type, List<T> found) {
        // The node is checked before its children, which gives depth-first tree order.
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, type, found);
    }

    /** Runs the action on the event thread and waits for it. */
    public static void onEdt(Runnable action) throws Exception {
        // invokeAndWait rethrows a failure from the action wrapped in InvocationTargetException,
        // so assertions made inside the action still fail the test.
        EventQueue.invokeAndWait(action);
    }

    public void close() throws Exception {
        server.stop();
        // dispose is posted to the event thread and not waited for, so close returns at once.
        EventQueue.invokeLater(viewer::dispose);
    }
}
