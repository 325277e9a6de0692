/*
 * JUnit tests that run a whole client session through FormsSession and check how the client
 * handles server messages: clipboard, alert, document display, status bar, a second runform,
 * heartbeats, applet info and message ordering. Each test gives a script of server turns and
 * checks the client's replies by waiting for their text in the server log.
 */
package oracle.forms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.ewt.statusBar.StatusBar;
import oracle.forms.ui.ExtendedFrame;

import org.junit.Test;

public class DispatcherTest {
    /** 407 fills and 405 clears the clipboard, as the gets 406 and 408 (answered at "end 3") tell the server. */
    @Test
    public void clipboard() throws Exception {
        // This query block is played twice, once after 407 and once after 405, so both expected
        // answers below come from the same request.
        String readClipboard = "4 1 1 406=null 408=null\nend 3\n";
        try (FormsSession s = new FormsSession("2 1 1 407=str:\"clip text\"\n" + readClipboard + "2 1 1 405=null\n" + readClipboard)) {
            // After 407 the reply carries the text and its length, 9 characters for "clip text";
            // after 405 it carries "" and 0.
            s.expect("4 1 1 406=str:\"clip text\" 408=int:9");
            s.expect("4 1 1 406=str:\"\" 408=int:0");
        }
    }

    /** The server's alert, hyperlink (shown by the applet context) and status bar reach the user. */
    @Test
    public void alertHyperlinkAndStatusBar() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The showDocument call is checked through what the viewer prints, so System.out is
        // redirected to a buffer here and restored in finally.
        System.setOut(new PrintStream(out, true));
        String script = "1 11 12\n2 1 1 285=str:\"Hello from the server\" 283=strs:[\"help.html\",\"_blank\"]"
                + " 353=int:12\nend\n";
        try (FormsSession s = new FormsSession(script)) {
            assertTrue(SessionTest.alertText(s.viewer).contains("Hello from the server"));
            // (?s) lets .* span lines; the relative help.html has to appear as a file: URL with
            // the target _blank.
            assertTrue(out.toString().matches("(?s).*showDocument file:/\\S*/help\\.html _blank.*"));
            assertTrue(s.await(StatusBar.class).isShowing());
        } finally {
            System.setOut(stdout);
        }
    }

    /** 289 starts a second runform, whose initial message carries the new arguments. */
    @Test
    public void secondRunform() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n2 1 1 289=str:\"module=second\"\nend\n")) {
            // The form window is closed on the event thread, as AWT requires, before the second
            // runform is expected.
            FormsSession.onEdt(() -> s.find(ExtendedFrame.class).get(0).close());
            s.expect("265=str:\"server module=second\"");
            // The first runform and the one started by 289 are both in Main's client list.
            assertEquals(2, s.main.mClientList.size());
        }
    }

    /** heartBeat, in minutes, sets the interval of the empty messages to the server. */
    @Test
    public void heartbeat() throws Exception {
        // A heartBeat of 0.01 minutes is 600 ms; if each beat follows a full interval, the third
        // comes at about 1.8 s, so the 1000 ms check below is a loose lower bound. Polling stops
        // after 10 s.
        try (FormsSession s = new FormsSession("end\n", "heartBeat=0.01")) {
            long start = System.currentTimeMillis(), beats = 0;
            while (beats < 3 && System.currentTimeMillis() - start < 10000) {
                Thread.sleep(50);
                // Only log lines that are exactly the bare header "2 1 1" are counted as
                // heartbeats.
                beats = s.server.getLog().stream().filter("2 1 1"::equals).count();
            }
            assertEquals(3, beats);
            assertTrue(System.currentTimeMillis() - start >= 1000);
        }
    }

    /** The applet's info and its four parameters, described from the message bundle. */
    @Test
    public void appletInfo() throws Exception {
        try (FormsSession s = new FormsSession("end\n")) {
            assertTrue(s.main.getAppletInfo().contains("Forms Java Client"));
            String[][] info = s.main.getParameterInfo();
            String[] names = {"serverHost", "serverPort", "serverApp", "serverArgs"};
            assertEquals(names.length, info.length);
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], info[i][0]);
                // Only serverPort, at index 1, is described as an Integer.
                assertEquals(i == 1 ? "Integer" : "String", info[i][1]);
                assertFalse(info[i][2].startsWith("SRV"));
            }
        }
    }

    /** A message sent while another thread waits for its reply is held, then sent after that reply. */
    @Test
    public void messageDeferredWhileAnotherSends() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n2 2 10 129=str:\"Later\"\nend\n")) {
            Runform runform = (Runform) s.main.mClientList.get(0);
            MessageHandler window = runform.getHandler(10);
            // While this thread holds handler 10's lock, the reply turn that sets 129 on that
            // handler cannot be applied, so the first SEND_BLOCK keeps waiting for its reply.
            synchronized (window) {
                new Thread(() -> runform.onMessage(Message.newMessage(runform, 285, "first"), Runform.SEND_BLOCK)).start();
                s.expect("285=str:\"first\"");
                runform.onMessage(Message.newMessage(runform, 285, "second"), Runform.SEND_BLOCK);
                // For 500 ms "second" must not be sent, because "first" is still waiting.
                assertFalse(s.server.waitForLine("second", 500));
            }
            // Leaving the synchronized block lets the reply through, and only then is the held
            // message sent.
            s.expect("285=str:\"second\"");
            // The reply's 129 retitled the frame, which shows that the reply was handled.
            assertEquals("Later", s.find(ExtendedFrame.class).get(0).getTitle());
        }
    }
}
