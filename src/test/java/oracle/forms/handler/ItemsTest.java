/*
 * Each test starts a FormsSession from a scripted server exchange and waits for the components it
 * builds. It acts on them on the event thread or with the key, mouse and typing helpers from
 * TextItemsTest. It then checks component state, or uses s.expect to wait for the messages the
 * client sends back. SHOW is the line several scripts add just before end. frame finds the window
 * that holds a component.
 */
package oracle.forms.handler;

import static oracle.forms.handler.DialogTest.waitFor;
import static oracle.forms.handler.TextItemsTest.click;
import static oracle.forms.handler.TextItemsTest.field;
import static oracle.forms.handler.TextItemsTest.key;
import static oracle.forms.handler.TextItemsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import oracle.ewt.comboBox.ComboBox;
import oracle.ewt.lwAWT.LWScrollbar;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.statusBar.StatusBarTextItem;
import oracle.forms.engine.FormsSession;
import oracle.forms.properties.ID;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FormsTabPanel;
import oracle.forms.ui.StatsIndicator;
import oracle.forms.ui.VTextField;

import org.junit.Test;

public class ItemsTest {
    /**
     * The same form the window template uses for its own window line, here for object 10.
     */
    static final String SHOW = "2 2 10 173=bool:true\n";

    /**
     * Returns the nearest ExtendedFrame ancestor, or null when there is none.
     */
    static ExtendedFrame frame(Component c) {
        return (ExtendedFrame) SwingUtilities.getAncestorOfClass(ExtendedFrame.class, c);
    }

    /** Two windows with their canvases and items; the server's focus stays where it puts it; the
     *  Window menu cascades and tiles them, and its list brings the chosen one to the front with the keys. */
    @Test
    public void windowMenuArrangesAndActivates() throws Exception {
        // %1$d is the window number, used as the prefix of the ids, %2$s the title and the item's
        // text, and %3$d both coordinates of 135. Number 2 with "Two" and 90 gives ids 20, 21 and
        // 22 and "135=point:90,90".
        String window = "1 2 %1$d0 129=str:\"%2$s\" 135=point:%3$d,%3$d 137=point:300,200\n1 3 %1$d1 920=int:%1$d0 921=int:0 "
                + "137=point:280,180\n1 4 %1$d2 920=int:%1$d1 135=point:10,10 137=point:90,22 131=str:\"%2$s\"\n"
                + "2 2 %1$d0 173=bool:true\n";
        // The last line puts the server's focus (174) on item 22, the field in Two.
        try (FormsSession s = new FormsSession(String.format(window, 1, "One", 40) + String.format(window, 2, "Two", 90) + "2 4 22 174=bool:true\nend\n")) {
            ExtendedFrame one = frame(field(s, "One"));
            ExtendedFrame two = frame(field(s, "Two"));
            LWMenu menu = DialogTest.await(s, LWMenu.class, m -> "Window".equals(m.getText())).get(0);
            DesktopContainer desktop = (DesktopContainer) one.getParent();
            // All the clicks and bound checks run in one event-thread task, so no queued event
            // moves a window between a click and its check.
            FormsSession.onEdt(() -> {
                Component[] items = menu.getPopupMenu().getComponents();
                Dimension size = one.getSize();
                ((JMenuItem) items[0]).doClick();
                assertEquals(new Rectangle(new Point(0, 0), size), one.getBounds());
                assertEquals(new Rectangle(new Point(20, 20), size), two.getBounds());
                ((JMenuItem) items[1]).doClick();
                // Only two is checked: it takes the full width and the top half of the desktop,
                // then the left half at full height.
                assertEquals(new Rectangle(0, 0, desktop.getWidth(), desktop.getHeight() / 2), two.getBounds());
                ((JMenuItem) items[2]).doClick();
                assertEquals(new Rectangle(0, 0, desktop.getWidth() / 2, desktop.getHeight()), two.getBounds());
                // Opens the menu again so that its window list is read afresh; its last entry
                // reads "2 One".
                menu.doClick();
                items = menu.getPopupMenu().getComponents();
                assertEquals("2 One", ((JMenuItem) items[items.length - 1]).getText());
                ((JMenuItem) items[items.length - 1]).doClick();
                // Choosing that entry moves one to index 0 of the desktop's windows and activates
                // it.
                assertSame(one, desktop.getWindows()[0]);
                assertTrue(one.isActive());
                // Closes the menu so it no longer takes the keys meant for the field.
                MenuSelectionManager.defaultManager().clearSelectedPath();
            });
            // The typed q must reach item 12 in One; it lands before the existing text and gives
            // "qOne".
            waitFor("keys not in One", () -> SwingUtilities.isDescendingFrom(
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), one));
            DialogTest.typeKeys(s, "q");
            s.expect("2 4 12 131=str:\"qOne\"");
            // Only these two focus messages were logged: leaving 22, then entering 12. Arranging
            // the windows sent none, and the server's focus stayed where it put it.
            assertEquals("[2 4 22 174=bool:false, 2 4 12 174=bool:true]",
                    s.server.getLog().stream().filter(l -> l.contains("174=")).toList().toString());
        }
    }

    /** The server's pages show; choosing one sends 411 with its index, the tab access key on
     *  an item of a page opens the pages' drop-down, and Tab on the panel goes to the server. */
    @Test
    public void tabPagesSendChoiceAndDropDown() throws Exception {
        // The 413 entries list the pages by canvas (24, 25) and label, and 411 picks page 0; item
        // 30 sits on canvas 25, the Detail page.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 9 23 920=int:11 135=point:20,20 137=point:320,240\n"
                + "1 3 24 921=int:1 137=point:300,190\n1 3 25 921=int:1 137=point:300,190\n"
                + "2 9 23 413=msg:{2 0 0 415=int:24 116=str:\"&General\"} 413=msg:{2 0 0 415=int:25 116=str:\"&Detail\"} 411=int:0\n"
                + "1 4 30 920=int:25 135=point:10,10 137=point:150,22 131=str:\"two\"\n" + SHOW + "end\n")) {
            JTabbedPane tabs = DialogTest.await(s, JTabbedPane.class, t -> true).get(0);
            FormsSession.onEdt(() -> {
                assertEquals("Detail", tabs.getTitleAt(1));
                // Choosing index 1 must send 411 with 1.
                tabs.setSelectedIndex(1);
            });
            s.expect("2 9 23 411=int:1");
            VTextField two = field(s, "two");
            FormsTabPanel panel = s.await(FormsTabPanel.class);
            FormsSession.onEdt(() -> {
                // F2 is pressed on the field; the open popup must hold one entry for each of the
                // two pages.
                key(two, KeyEvent.VK_F2, 0);
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                assertEquals(2, ((JPopupMenu) path[0]).getComponentCount());
                // The popup is closed before Tab so the panel, not the menu, gets the key.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                key(panel, KeyEvent.VK_TAB, 0);
            });
            s.expect("2 9 23 176=point:9,0");
        }
    }

    /** The server's range, value and thumb set the bar; a press on an arrow sends the scroll
     *  message with the new value, mirrored on a reversed bar. */
    @Test
    public void blockScrollerSendsScrollAction() throws Exception {
        // Bar 27 is 16 by 200 with value 20; bar 28 is 200 by 16, reversed, with value 0.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 10 27 920=int:11 135=point:300,20 137=point:16,200 "
                + "254=bool:false 121=point:0,100 250=int:10 131=int:20\n1 10 28 920=int:11 135=point:20,250 137=point:200,16 "
                + "254=bool:true 255=bool:true 121=point:0,50 250=int:5 131=int:0\n" + SHOW + "end\n")) {
            // Only bars inside a DrawnPanel are taken, which leaves out any other LWScrollbar in
            // the window.
            for (LWScrollbar bar : DialogTest.await(s, LWScrollbar.class, b -> b.getParent() instanceof DrawnPanel)) {
                // the vertical bar's down arrow (its increment), the reversed one's left arrow (its decrement)
                boolean vertical = bar.getOrientation() == JScrollBar.VERTICAL;
                JScrollBar inner = (JScrollBar) bar.getComponent(0);
                for (Component arrow : inner.getComponents())
                    if ((arrow.getX() + arrow.getY() > 0) == vertical)
                        click(arrow);
                // One step from 20 gives 21; the reversed bar's left arrow raises its value from 0
                // to 1 because the direction is mirrored.
                s.expect(vertical ? "479=msg:{2 10 27 131=int:21 250=int:10 256=int:3}"
                                  : "479=msg:{2 10 28 131=int:1 250=int:5 256=int:3}");
            }
        }
    }

    /** Message, lamps and, after a round trip, the working message and the byte and round-trip counts. */
    @Test
    public void statusBarShowsMessagesLampsAndStats() throws Exception {
        // The second argument turns networkStats on. The batch after the first end clears the lamp
        // with 351 once the client has made a round trip.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 11 12 920=int:11 348=str:\"Ready\" 347=str:\"Lamp\"\n"
                + "2 11 12 349=int:0 350=str:\"On\"\n2 1 1 353=int:12 286=str:\"Working...\"\n"
                + field(14, 20, "ro", "194=bool:false") + SHOW + "end\n2 11 12 351=null\nend\n", "networkStats=true")) {
            VTextField readOnly = field(s, "ro");
            // Typing into the field whose 194 is false is what sends a message and starts the
            // round trip.
            FormsSession.onEdt(() -> type(readOnly, 'q'));
            // The wait ends once the busy text shows a round-trip count of 2.
            StatsIndicator busy = DialogTest.await(s, StatsIndicator.class, b -> b.getBusyText().endsWith(" : 2")).get(0);
            FormsSession.onEdt(() -> {
                StringBuilder texts = new StringBuilder();
                for (StatusBarTextItem item : s.find(StatusBarTextItem.class))
                    texts.append(item.getText()).append('|');
                // The items read in order: the working message, which has replaced "Ready", then
                // the lamp's "On".
                assertEquals("Working...|On|", texts.toString());
                // A byte count of digits, then the round-trip count.
                assertTrue(busy.getBusyText(), busy.getBusyText().matches("\\d+ : 2"));
            });
        }
    }

    /** An item named in 410 shows the popup help's text as its tip. */
    @Test
    public void popupHelpShowsAsTip() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 18 14 131=str:\"Enter a name\"\n"
                + field(12, 20, "a", "410=int:14") + SHOW + "end\n")) {
            // Item 12's 410 names object 14, and that object's 131 text becomes the tip.
            assertEquals("Enter a name", field(s, "a").getToolTipText());
        }
    }

    /** With clicks and popup in the event mask, a press and release send 180 and 181 with the
     *  point and click byte, a right press 481; the accessible name and a registered custom
     *  property reach the view. */
    @Test
    public void itemMouseEventsAndProperties() throws Exception {
        // 163 is the event mask, 514 the accessible name, and 402 a custom property registered
        // under ID.VALUE whose value "custom" becomes the field's text, which is why the field is
        // found by "custom".
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + field(12, 20, "a", "163=int:257 514=str:\"Name\" "
                + "402=msg:{2 0 0 403=str:\"" + ID.VALUE + "\" 404=str:\"custom\"}") + SHOW + "end\n")) {
            VTextField text = field(s, "custom");
            assertEquals("Name", text.getAccessibleContext().getAccessibleName());
            click(text);
            // The press and the release each carry point 5,5 and byte 16, in that order.
            s.expect("2 4 12 180=msg:{2 4 12 185=point:5,5 186=byte:16}");
            s.expect("2 4 12 181=msg:{2 4 12 185=point:5,5 186=byte:16}");
            // A right-button press marked as a popup trigger at 7,3 goes straight to the field; it
            // must send 481 with that point.
            FormsSession.onEdt(() -> text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON3_DOWN_MASK, 7, 3, 1, true)));
            s.expect("2 4 12 481=point:7,3");
        }
    }

    /** Obscurity (188) names the first listed item that overlaps an item on a stacked canvas; auto-scroll
     *  (187) scrolls the content canvas to an item out of view and tells the server (139). Both go
     *  with the next message. */
    @Test
    public void obscurityAndAutoScroll() throws Exception {
        // The WINDOW size string is replaced to enlarge the window. Item 18 spans x 180 to 240,
        // and the stacked canvas 16 starts at 200, so they overlap.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW.replace("600,400", "900,700")
                + field(12, 20, "a", "") + "1 4 18 920=int:11 135=point:180,100 137=point:60,22 131=str:\"under\"\n"
                + "1 3 16 920=int:10 921=int:1 135=point:200,100 137=point:150,80\n1 4 17 920=int:16 135=point:5,5 "
                + "137=point:100,22 131=str:\"stacked\"\n" + field(19, 600, "far", "") + SHOW
                + "2 4 17 188=msg:{2 0 0 131=int:12 131=int:18}\n2 4 19 187=null\nend\n")) {
            VTextField far = field(s, "far");
            click(far);
            // 188 lists 12, then 18; 18 is sent because it is the first listed item that overlaps
            // the stacked canvas.
            s.expect("2 4 17 188=int:18");
            // Only the prefix is matched because the scroll offset is not fixed.
            s.expect("2 3 11 139=point:");
            // The far field now shows because its canvas content was moved up, giving a negative
            // y.
            FormsSession.onEdt(() -> assertTrue(far.isShowing() && far.getParent().getY() < 0));
        }
    }

    /** A text typed over the combo box's entry goes back as 131 with no entry (-1); Tab reaches the server. */
    @Test
    public void comboBoxTypedValueAndTab() throws Exception {
        // The entries are Red and Green, and 131=int:1 selects Green.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 6 12 920=int:11 137=point:160,22 "
                + "940=strs:[\"Red\",\"Green\"] 131=int:1\n" + SHOW + "end\n")) {
            Component text = DialogTest.await(s, ComboBox.class, c -> true).get(0).getLWTextField();
            FormsSession.onEdt(() -> {
                // An x typed over the text matches no entry, so the value goes back as -1.
                type(text, 'x');
                key(text, KeyEvent.VK_TAB, 0);
            });
            s.expect("2 6 12 131=int:-1");
            s.expect("2 6 12 176=point:9,0");
        }
    }
}
