/*
 * Plays a list-of-values dialog against a scripted server. It checks that a long list waits for a
 * search, that Find and OK send their messages, and that Cancel on a second dialog sends no row.
 * Each expect waits for the client's message before the next step reads the dialog.
 */
package oracle.forms.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.engine.FormsSession;

import org.junit.Test;

public class ListValuesDialogTest {
    /**
     * Shared tail for both dialogs: a Name entry under 448, button labels for Find (access key F),
     * OK and Cancel, and 137.
     */
    static final String LOV = " 448=msg:{2 0 0 108=str:\"Name\"} 112=str:\"&Find\" 119=str:\"OK\" 106=str:\"Cancel\" 137=point:300,250";

    /** A long list (455) shows no rows and no OK until a Find brings rows; Cancel sends 105, no row. */
    @Test
    public void longListWaitsForFind() throws Exception {
        // After the first end come the Find results for dialog 44, Research and Sales with
        // 446=int:2; the last batch then opens dialog 45 with one row.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 16 44 455=str:\"Too many rows, enter a search\"" + LOV
                + " 173=bool:true\nend\n2 16 44 451=point:1,2 122=strs:[\"Research\"] 122=strs:[\"Sales\"] 446=int:2\nend\n"
                + "3 16 44\n1 16 45" + LOV + " 446=int:1 451=point:1,1 122=strs:[\"Ann\"] 173=bool:true\nend\n")) {
            // LongLabel carries the 455 text while there are no rows.
            s.await(LongLabel.class);
            PushButton ok = DialogTest.button(s, "OK", LWWindow.class);
            assertFalse(ok.isEnabled());
            LWTextField find = DialogTest.await(s, LWTextField.class, f -> true).get(0);
            // The text change and the Enter press must run on the event thread; expect then waits
            // for the result.
            EventQueue.invokeLater(() -> {
                find.setText("R%");
                find.dispatchEvent(new KeyEvent(find, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            });
            s.expect("2 16 44 454=str:\"R%\"");
            // Once Find's rows arrive, OK becomes enabled and the long-list label is gone.
            DialogTest.waitFor("OK off", ok::isEnabled);
            assertTrue(s.find(LongLabel.class).isEmpty());
            DialogTest.click(ok);
            s.expect("2 16 44 450=int:1");
            DialogTest.click(DialogTest.button(s, "Cancel", LWWindow.class));
            s.expect("2 16 45 105=null");
            // Cancel must send only 105 for dialog 45, never a 450 row.
            assertFalse(s.server.getLog().toString().contains("2 16 45 450"));
        }
    }
}
