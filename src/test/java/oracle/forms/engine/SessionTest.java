package oracle.forms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.ui.ExtendedFrame;

import org.junit.Test;

public class SessionTest {
    /** J1: the desktop comes up with the title and the Window menu. */
    @Test
    public void startShowsDesktop() throws Exception {
        try (FormsSession s = new FormsSession("end\n", "webformsTitle=My Forms")) {
            s.expect("268=int:608");
            assertEquals("My Forms", s.viewer.getTitle());
            assertTrue(s.main.getDesktop().isShowing());
        }
    }

    /** J2: the initial message reaches the server and the server's window is built. */
    @Test
    public void socketSessionExchangesMessages() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "end\n")) {
            s.expect("265=str:\"server module=test\"");
            s.expect("383=str:");
            ExtendedFrame frame = s.find(ExtendedFrame.class).get(0);
            assertEquals("Form One", frame.getTitle());
        }
    }
}
