/*
 * Runs a scripted server exchange through a FormsSession and checks the menu the server defines.
 * The menu must join the bar ahead of the Window menu. Copy and Paste must track the focused
 * field's selection and the clipboard, and each choice must send the item's id. The until helper
 * polls because enabled states only change once the event thread has run. The steps depend on the
 * script's order.
 */
package oracle.forms.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JMenuItem;

import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.forms.engine.FormsSession;
import oracle.forms.ui.VTextField;

import org.junit.Test;

public class FormMenuTest {
    /**
     * Polls until the item's enabled flag equals the wanted value; the text handed to waitFor for
     * a failure reads, for example, "Copy not true".
     */
    static void until(JMenuItem item, boolean enabled) throws Exception {
        DialogTest.waitFor(item.getText() + " not " + enabled, () -> item.isEnabled() == enabled);
    }

    /** The server's menu shows before the Window menu; Copy follows the focused item's selection,
     *  Paste the clipboard; choosing an item sends its id, also by its access keys while the item
     *  keeps the focus. */
    @Test
    public void menuFollowsFocusedText() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW
                + "1 4 12 920=int:11 135=point:20,30 137=point:150,22 131=str:\"hello\" 173=bool:true\n"
                + "1 4 15 920=int:11 135=point:20,70 137=point:150,22 131=str:\"second\" 173=bool:true\n"
                + "1 17 13 920=int:10 924=msg:{2 0 0 116=str:\"&Edit\" 925=msg:{2 0 0 926=int:1 116=str:\"Copy\" 927=byte:2} "
                + "925=msg:{2 0 0 926=int:2 116=str:\"Paste\" 927=byte:3} 925=msg:{2 0 0 926=int:3 116=str:\"&Save\"}}\n"
                + "2 2 10 173=bool:true\n2 4 12 174=bool:true\nend\n"
                + "2 1 1 407=str:\"clip\"\n2 4 15 174=bool:true\nend\n")) {
            // The server gave "&Edit" but the title is matched as "Edit": the ampersand is dropped
            // and marks E as the access key that Alt+E uses below.
            LWMenu edit = DialogTest.await(s, LWMenu.class, m -> m.getText().equals("Edit")).get(0);
            // Index 1 of the bar holds Window, so the server's menu sits before it.
            assertEquals("Window", ((LWMenu) edit.getParent().getComponent(1)).getText());
            Component[] items = edit.getPopupMenu().getComponents();
            JMenuItem copy = (JMenuItem) items[0], paste = (JMenuItem) items[1], save = (JMenuItem) items[2];
            // Save has no 927 entry and is checked at once, while Copy and Paste are polled.
            assertTrue(save.isEnabled());
            VTextField hello = DialogTest.await(s, VTextField.class, f -> f.getText().equals("hello")).get(0);
            // Copy must be off while "hello" has no selection, so that selectAll is what turns it
            // on.
            until(copy, false);
            FormsSession.onEdt(hello::selectAll);
            until(copy, true);
            FormsSession.onEdt(copy::doClick);
            s.expect("2 17 13 926=int:1");
            // After Copy's id goes out, Copy turns off and Paste on, matching the script's lines
            // after the first end: the clipboard text and focus on item 15.
            until(copy, false);
            until(paste, true);
            VTextField second = DialogTest.await(s, VTextField.class, f -> f.getText().equals("second")).get(0);
            DialogTest.waitFor("second not focused", second::hasFocus);
            // The Alt+E press goes through the system event queue, with the viewer as source, so
            // normal key dispatch handles it and the access key is tested as a user would press
            // it.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(s.viewer, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, KeyEvent.VK_E, 'e'));
            DialogTest.waitFor("Edit not open", edit::isPopupMenuVisible);
            DialogTest.typeKeys(s, "s");
            s.expect("2 17 13 926=int:3");
            // The access keys went to the menu, not the field, so "second" keeps its text and the
            // focus.
            assertEquals("second", second.getText());
            assertTrue(second.hasFocus());
        }
    }
}
