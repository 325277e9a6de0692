/*
 * Tests the start and end of a session: the title and look parameters, bad look values, the first
 * exchange with the server, startup errors and the close sequence. alertText and collectAlert read
 * the text of an AlertPane from the component tree and are also used by other tests.
 */
package oracle.forms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.alert.AlertPane;
import oracle.ewt.lwAWT.LWLabel;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.VTextField;

import org.junit.Test;

public class SessionTest {
    /** The desktop comes up with the title, the Oracle look in its colour scheme and the dark look,
     *  whose darker shades the desktop and a canvas in the look's normal colour (249) take. */
    @Test
    public void startShowsDesktop() throws Exception {
        try (FormsSession s = new FormsSession("1 2 10 137=point:420,260\n1 3 11 921=int:0 147=int:249 "
                + "920=int:10 137=point:600,400\n2 2 10 173=bool:true\nend\n", "webformsTitle=My Forms",
                "lookAndFeel=oracle", "colorScheme=TEAL", "darkLook=True")) {
            // This waits for the client's 268=int:608 before the desktop is checked.
            s.expect("268=int:608");
            assertEquals("My Forms", s.viewer.getTitle());
            assertTrue(s.main.getDesktop().isShowing());
            assertEquals("Teal", UIManager.getLookAndFeel().getDefaultColorScheme().getName());
            UIDefaults look = UIManager.getLookAndFeel().getDefaults();
            // The desktop takes the darker shade of DARK_INTENSITY, and the canvas created with
            // 147=int:249 takes the darker shade of NORMAL_INTENSITY.
            assertEquals(look.getColor(LookAndFeel.DARK_INTENSITY).darker(), s.main.getDesktop().getBackground());
            assertEquals(look.getColor(LookAndFeel.NORMAL_INTENSITY).darker(), s.await(DrawnPanel.class).getBackground());
        }
    }

    /** A bad look, or a bad colour scheme with the Oracle look, starts no session; the Generic look ignores it. */
    @Test
    public void badLookStartsNoSession() throws Exception {
        String[][] cases = {{"lookAndFeel=Fancy"}, {"lookAndFeel=Oracle", "colorScheme=Green"}};
        for (String[] params : cases)
            try (FormsSession s = new FormsSession("end\n", params)) {
                // The parameter named in the status is the last one of the case: lookAndFeel for
                // the first case and colorScheme for the second.
                String name = params[params.length - 1].split("=")[0];
                assertEquals("Illegal argument for " + name + " applet parameter", s.viewer.getStatus());
                assertFalse(s.main.isRunning());
                // An empty log shows that the client sent nothing to the server.
                assertTrue(s.server.getLog().isEmpty());
            }
        // With the default look, colorScheme=Green is ignored, the session starts and the default
        // title stays.
        try (FormsSession s = new FormsSession("end\n", "colorScheme=Green")) {
            s.expect("268=int:608");
            assertEquals(Main.DEFAULT_TITLE, s.viewer.getTitle());
        }
    }

    /** The initial message reaches the server and the server's window is built. */
    @Test
    public void socketSessionExchangesMessages() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n")) {
            s.expect("265=str:\"server module=test\"");
            s.expect("383=str:");
            ExtendedFrame frame = s.await(ExtendedFrame.class);
            assertEquals("Form One", frame.getTitle());
        }
    }

    /** No serverArgs, no server and an unknown class id each end the session with their alert. */
    @Test
    public void sessionErrorsShowAlerts() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket is closed when the try ends, so nothing is listening on this port.
            closedPort = socket.getLocalPort();
        }
        // Each case gives a script, one page parameter and the text the alert must contain.
        String[][] cases = {{"end\n", "serverArgs=", "No form to run"},
            {"end\n", "serverPort=" + closedPort, "Cannot connect to the Forms server on localhost, port " + closedPort},
            {"1 99 30\nend\n", "serverArgs=x", "No class is registered for the handler class id 99"}};
        for (String[] c : cases)
            try (FormsSession s = new FormsSession(c[0], c[1])) {
                assertTrue(alertText(s.viewer).contains(c[2]));
                assertFalse(s.main.isRunning());
            }
    }

    /** Closing the viewer sends 216 to the root window; the server's destroys of the shown, active window
     *  holding the focused item, then of the dispatcher, clear the desktop and exit. */
    @Test
    public void closeEndsSession() throws Exception {
        // sExited is static and may be left true by an earlier test, so it is reset first.
        FormsSession.sExited = false;
        // The first turn creates text item 12, shows window 10 and focuses item 12; after the
        // client's close message, the second turn destroys 12, 11, 10 and finally 1.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 4 12 920=int:11 135=point:20,20 "
                + "137=point:200,22 173=bool:true\n2 2 10 173=bool:true 923=bool:true\n2 4 12 174=bool:true\n"
                + "end\n3 4 12\n3 3 11\n3 2 10\n3 1 1\nend\n")) {
            VTextField field = s.await(VTextField.class);
            // Focus arrives asynchronously, so it is polled for up to 5 s.
            for (int i = 0; i < 100 && !field.hasFocus(); i++)
                Thread.sleep(50);
            assertTrue(field.hasFocus());
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                    new WindowEvent(s.viewer, WindowEvent.WINDOW_CLOSING));
            s.expect("2 2 10 216=bool:true");
            // The exit comes after handler 1 is destroyed; the security manager refuses it and
            // sets sExited.
            for (int i = 0; i < 100 && !FormsSession.sExited; i++)
                Thread.sleep(50);
            assertTrue(FormsSession.sExited);
            assertEquals(0, s.main.getMDIContainer().getComponentCount());
            assertEquals(0, s.main.getContentPane().getComponentCount());
        }
    }

    /** The text of the alert shown under root (shown before the applet's start returns), white space folded. */
    static String alertText(Component root) throws Exception {
        StringBuilder text = new StringBuilder();
        FormsSession.onEdt(() -> collectAlert(root, false, text));
        // Folding white space removes the line breaks the alert puts in when it wraps its text.
        return text.toString().replaceAll("\\s+", " ");
    }

    private static void collectAlert(Component c, boolean inAlert, StringBuilder text) {
        // Only labels below an AlertPane count, and null texts are skipped.
        if (inAlert && c instanceof LWLabel && ((LWLabel) c).getText() != null)
            text.append(((LWLabel) c).getText());
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collectAlert(child, inAlert || c instanceof AlertPane, text);
    }
}
