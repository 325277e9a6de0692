/*
 * Tests the dialogs the client builds for the server: alerts, engine alerts with details, cancel
 * query, logon and password change, the text editor with its search dialog, and printing. The
 * helpers wait for showing components, find buttons by label within a given container, and post
 * clicks and keys to the event queue so that a modal dialog cannot block the test thread. Each
 * test checks what the client sends back by its text in the server log.
 */
package oracle.forms.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.ewt.alert.AlertPane;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.engine.FormsSession;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.VTextField;

import org.junit.Test;

public class DialogTest {
    /** Waits up to ten seconds for the condition. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The check runs up to 100 times, 100 ms apart; the final check after the loop gives the
        // failure its message.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(what, condition.getAsBoolean());
    }

    /** The showing components of the type that match, once there are any. */
    static <T extends Component> List<T> await(FormsSession s, Class<T> type, Predicate<T> match) throws Exception {
        List<List<T>> found = new ArrayList<>();
        waitFor("no showing " + type.getSimpleName(), () -> {
            // Each poll puts its scan at index 0, so the newest scan is the one returned; found is
            // a list only so the lambda can store into it.
            found.add(0, s.find(type));
            // Hidden components are dropped, so windows already closed but still in the tree do
            // not count.
            found.get(0).removeIf(c -> !c.isShowing() || !match.test(c));
            return !found.get(0).isEmpty();
        });
        return found.get(0);
    }

    /**
     * This returns the first showing PushButton with exactly this label and an ancestor of class
     * in; labels appear without the '&' the server sends, so &Yes is shown as Yes.
     */
    static PushButton button(FormsSession s, String label, Class<? extends Component> in) throws Exception {
        return await(s, PushButton.class, b -> label.equals(b.getLabel())
                && SwingUtilities.getAncestorOfClass(in, b) != null).get(0);
    }

    /**
     * Unlike button, this searches one given container, for labels that occur in several windows,
     * such as OK in both the editor and an alert.
     */
    static PushButton buttonIn(FormsSession s, String label, Component in) throws Exception {
        return await(s, PushButton.class, b -> label.equals(b.getLabel()) && SwingUtilities.isDescendingFrom(b, in)).get(0);
    }

    /** A left click, posted: a modal dialog may block the event thread until it is hidden. */
    static void click(Component c) throws InterruptedException {
        EventQueue.invokeLater(() -> {
            // The press carries BUTTON1_DOWN_MASK and the release none, both at 2,2 inside the
            // component.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
        });
    }

    /** Keys as the user types them, a little apart: posted, they go to the focus owner ('\t' Tab,
     *  '\n' Return). */
    static void typeKeys(FormsSession s, String keys) throws InterruptedException {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        for (char ch : keys.toCharArray()) {
            // Tab and Return get their VK codes directly; every other character gets its code from
            // getExtendedKeyCodeForChar.
            int code = ch == '\t' ? KeyEvent.VK_TAB : ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
            long when = System.currentTimeMillis();
            queue.postEvent(new KeyEvent(s.viewer, KeyEvent.KEY_PRESSED, when, 0, code, ch));
            // Tab gets no KEY_TYPED, so it only moves focus and types no tab character.
            if (ch != '\t')
                queue.postEvent(new KeyEvent(s.viewer, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, ch));
            Thread.sleep(30);
            queue.postEvent(new KeyEvent(s.viewer, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, ch));
            Thread.sleep(30);
        }
    }

    static String alertText(FormsSession s) throws Exception {
        // The first label under an AlertPane is taken, with its line breaks removed.
        return await(s, LWLabel.class, l -> SwingUtilities.getAncestorOfClass(AlertPane.class, l) != null).get(0).getText().replace("\n", "");
    }

    /** The server's alert shows its title, message, labels and default; the choice goes back as 476,
     *  and the keys go straight back to the item that had them, with no navigation sent. */
    @Test
    public void alertSendsChosenButton() throws Exception {
        // Items 21 and 22 are created, with 22 focused; then alert 40 is shown, and after it is
        // destroyed, alert 41. 296=byte:2 makes the second button the default.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 4 21 920=int:11 135=point:20,20 137=point:200,22\n"
                + "1 4 22 920=int:11 135=point:20,60 137=point:200,22 131=str:\"Two\"\n"
                + "2 2 10 173=bool:true\n2 4 22 174=bool:true\n1 12 40 129=str:\"Save?\" "
                + "172=str:\"Save the changes?\" 294=byte:2 295=byte:7 119=str:\"&Yes\" 118=str:\"&No\" "
                + "106=str:\"&Cancel\" 296=byte:2\n2 12 40 173=bool:true\nend\n"
                + "3 12 40\n1 12 41 172=str:\"Closed?\" 295=byte:3\n2 12 41 173=bool:true\nend\n")) {
            AlertPane pane = s.await(AlertPane.class);
            LWWindow window = (LWWindow) SwingUtilities.getAncestorOfClass(LWWindow.class, pane);
            assertEquals("Save?", window.getTitle());
            assertEquals("Save the changes?", alertText(s));
            // The icon label directly in the pane must hold the look's warning icon.
            assertSame(UIManager.get("OptionPane.warningIcon"), await(s, JLabel.class, l -> l.getParent() == pane).get(0).getIcon());
            // Both non-default buttons must be showing, or button fails after 10 s.
            button(s, "Yes", AlertPane.class);
            button(s, "Cancel", AlertPane.class);
            // the default button has the focus, so Return presses it
            PushButton focused = await(s, PushButton.class, Component::hasFocus).get(0);
            assertEquals("No", focused.getLabel());
            // Return is pressed and released on the focused button, posted so that a modal alert
            // cannot block the test.
            EventQueue.invokeLater(() -> {
                focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            });
            // No is the second button, so the choice goes back as 2.
            s.expect("2 12 40 476=byte:2");
            // closing the window counts as OK (4)
            LWWindow closed = await(s, LWWindow.class, w -> w.getContent() instanceof AlertPane && w != window).get(0);
            EventQueue.invokeLater(closed::close);
            s.expect("2 12 41 476=byte:4");
            // q is typed into item 22, which had focus before the alerts, in front of "Two"; Tab
            // then sends the new value.
            typeKeys(s, "q\t");
            s.expect("2 4 22 131=str:\"qTwo\"");
            // The client sent no 174, so focus came back without any navigation message.
            assertEquals("[]", s.server.getLog().stream().filter(l -> l.contains("174=")).toList().toString());
        }
    }

    /** An engine alert (an unknown class id) offers Details, which shows the stack. */
    @Test
    public void engineAlertShowsDetails() throws Exception {
        try (FormsSession s = new FormsSession("1 99 40\nend\n")) {
            // After Details... is clicked, a label showing a Runform stack frame must appear.
            click(button(s, "Details...", AlertPane.class));
            await(s, LWLabel.class, l -> l.getText() != null && l.getText().contains("at oracle.forms.engine.Runform"));
        }
    }

    /** The message and the Cancel button, in a dialog created visible; pressing it tells the server (105). */
    @Test
    public void cancelQueryTellsServer() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW
                + "1 13 41 172=str:\"Querying...\" 106=str:\"Stop\" 173=bool:true\nend\n")) {
            await(s, LWLabel.class, l -> "Querying...".equals(l.getText()));
            // Stop is the label given by 106, and pressing it sends 105=null.
            click(button(s, "Stop", LWWindow.class));
            s.expect("2 13 41 105=null");
        }
    }

    /**
     * These are the field labels and Cancel button shared by the logon tests.
     */
    static final String LOGON = " 430=str:\"User\" 431=str:\"Password\" 432=str:\"Database\" 106=str:\"Cancel\"";

    static List<VTextField> fillFields(FormsSession s, String... texts) throws Exception {
        // The first field, the user name from 433, is left alone; the given texts go into the
        // fields after it.
        List<VTextField> fields = await(s, VTextField.class, t -> true);
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < texts.length; i++)
                fields.get(i + 1).setText(texts[i]);
        });
        return fields;
    }

    /** User, password and database go back as 433-435; a second logon's Cancel sends 105. */
    @Test
    public void logonSendsFieldsOrCancels() throws Exception {
        // Dialog 42 gets the user scott; after Connect, 42 is destroyed and 43 opens as a second
        // logon.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 14 42 433=str:\"scott\" 110=str:\"&Connect\""
                + LOGON + "\nend\n3 14 42\n1 14 43 110=str:\"&Connect\"" + LOGON + "\nend\n")) {
            fillFields(s, "tiger", "orcl");
            click(button(s, "Connect", LWWindow.class));
            // The user from the server and the two texts that were set are sent together.
            s.expect("2 14 42 433=str:\"scott\" 434=str:\"tiger\" 435=str:\"orcl\"");
            click(button(s, "Cancel", LWWindow.class));
            s.expect("2 14 43 105=null");
        }
    }

    /** Tab moves between the fields; a new password that differs from its confirmation alerts and
     *  clears both, the keys go back to the new password, and a match goes as 439-441 on Return. */
    @Test
    public void passwordMismatchAlertsAndClears() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 14 43 433=str:\"old\" 119=str:\"&OK\"" + LOGON + "\nend\n")) {
            List<VTextField> fields = await(s, VTextField.class, t -> true);
            // Focus must be on the first field before typing, or the keys would go elsewhere.
            waitFor("no focus", fields.get(0)::hasFocus);
            typeKeys(s, "\tnew1\tnew2");
            waitFor("not typed", () -> "new1".equals(fields.get(1).getText()) && "new2".equals(fields.get(2).getText()));
            click(button(s, "OK", LWWindow.class));
            // The alert's text is the PWDMISMATCH entry of RunformBundle.
            assertEquals(ResourceBundle.getBundle("oracle.forms.engine.RunformBundle").getString("PWDMISMATCH"), alertText(s));
            FormsSession.onEdt(() -> {
                assertEquals("", fields.get(1).getText());
                assertEquals("", fields.get(2).getText());
            });
            click(button(s, "OK", AlertPane.class));
            // The alert must close and focus must return to the new-password field before typing
            // again.
            waitFor("alert stays", () -> s.find(AlertPane.class).stream().noneMatch(Component::isShowing));
            waitFor("keys not back in the new password", fields.get(1)::hasFocus);
            // This time Return submits the dialog with matching passwords.
            typeKeys(s, "pw\tpw\n");
            s.expect("2 14 43 439=str:\"old\" 440=str:\"pw\" 441=str:\"pw\"");
            // The mismatched new1 never reached the server.
            assertFalse(s.server.getLog().toString().contains("new1"));
        }
    }

    /** The text is searched and replaced in the search dialog, and what is typed is upper-cased (199);
     *  OK sends it, Cancel sends 105 and restores it. */
    @Test
    public void editorSearchesReplacesAndSends() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 15 43 131=str:\"one fish two fish\" 199=bool:true "
                + "119=str:\"OK\" 106=str:\"Cancel\" 124=str:\"Search\" 462=str:\"Find\" 465=str:\"Replace\" "
                + "466=str:\"All\" 470=str:\"No match.\"\nend\n")) {
            LWTextArea area = s.await(LWTextArea.class);
            LWWindow editor = (LWWindow) SwingUtilities.getAncestorOfClass(LWWindow.class, area);
            click(button(s, "Search", LWWindow.class));
            // The search dialog is found by its title, taken from 462.
            LWWindow find = await(s, LWWindow.class, w -> "Find".equals(w.getTitle())).get(0);
            List<LWTextField> fields = await(s, LWTextField.class, t -> SwingUtilities.isDescendingFrom(t, find));
            FormsSession.onEdt(() -> {
                fields.get(0).setText("fish");
                fields.get(1).setText("cat");
            });
            // All replaces every match, so "one fish two fish" becomes "one cat two cat".
            click(button(s, "All", LWWindow.class));
            waitFor("not replaced", () -> area.getText().equals("one cat two cat"));
            FormsSession.onEdt(() -> fields.get(0).setText("zzz"));
            // The editor has its own Search button, so the one inside the Find window is taken.
            click(buttonIn(s, "Search", find));
            assertEquals("No match.", alertText(s));
            click(button(s, "OK", AlertPane.class));
            click(buttonIn(s, "Cancel", find));
            FormsSession.onEdt(() -> {
                // The caret is placed after "one"; typing x there moves it to 4.
                area.setCaretPosition(3);
                TextItemsTest.type(area, 'x');
                assertEquals(4, area.getCaretPosition());
            });
            click(buttonIn(s, "OK", editor));
            // OK sends the whole text upper-cased: "one cat two cat" with x added becomes ONEX CAT
            // TWO CAT.
            s.expect("2 15 43 131=str:\"ONEX CAT TWO CAT\"");
            FormsSession.onEdt(() -> area.setText("changed"));
            // Cancel sends 105 and restores the text that was last sent.
            click(buttonIn(s, "Cancel", editor));
            s.expect("2 15 43 105=null");
            assertEquals("ONEX CAT TWO CAT", area.getText());
            assertFalse(s.server.getLog().toString().contains("changed"));
        }
    }

    /** A maximum length (117) set before the area becomes a single-line field (461) still limits typing. */
    @Test
    public void editorFieldKeepsMaximumLength() throws Exception {
        // 117=int:5 comes before 461=bool:false in the same line, so the limit has to survive the
        // switch to a single-line field.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 15 43 131=str:\"abc\" 117=int:5 461=bool:false "
                + "119=str:\"OK\" 106=str:\"Cancel\" 124=str:\"Search\"\nend\n")) {
            LWTextField field = s.await(LWTextField.class);
            FormsSession.onEdt(() -> {
                field.setCaretPosition(3);
                // Of "defgh" only d and e fit: abc plus two characters makes the limit of 5.
                for (char c : "defgh".toCharArray())
                    TextItemsTest.type(field, c);
            });
            click(button(s, "OK", LWWindow.class));
            s.expect("2 15 43 131=str:\"abcde\"");
        }
    }

    /** Each search goes on from the caret and selects the next match; past the last one it says so and deselects. */
    @Test
    public void editorSearchMovesOnThenEnds() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 15 43 131=str:\"a fish a fish\" 119=str:\"OK\" "
                + "106=str:\"Cancel\" 124=str:\"Search\" 462=str:\"Find\" 469=str:\"End.\" 467=str:\"Again?\"\nend\n")) {
            LWTextArea area = s.await(LWTextArea.class);
            click(button(s, "Search", LWWindow.class));
            LWWindow find = await(s, LWWindow.class, w -> "Find".equals(w.getTitle())).get(0);
            LWTextField text = await(s, LWTextField.class, t -> SwingUtilities.isDescendingFrom(t, find)).get(0);
            FormsSession.onEdt(() -> text.setText("fish"));
            PushButton search = buttonIn(s, "Search", find);
            // In "a fish a fish" the matches start at 2 and 9, and each is selected for 4
            // characters.
            for (int start : new int[] {2, 9}) {
                click(search);
                waitFor("no match at " + start, () -> area.getSelectionStart() == start && area.getSelectionEnd() == start + 4);
            }
            // A third search, past the last match, shows 469 and 467 joined and collapses the
            // selection to 0.
            click(search);
            assertEquals("End. Again?", alertText(s));
            waitFor("still selected", () -> area.getSelectionEnd() == 0);
        }
    }

    /** The server asks the window's handler to print; the job is named by the window's title and
     *  a window wider than the page is scaled into the margins with its proportions kept. */
    @Test
    public void printScalesWindowIntoMargins() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This is a PostScript stream print service that writes into out.
        StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out);
        // Registering the lookup makes this service the default and only one the print dialog
        // sees.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() { return service; }
            public PrintService[] getPrintServices() { return new PrintService[] {service}; }
            public PrintService[] getPrintServices(DocFlavor f, AttributeSet a) { return getPrintServices(); }
            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] f, AttributeSet a) { return null; }
        });
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "2 2 10 173=bool:true 137=point:840,200 928=bool:true\nend\n")) {
            List<Window> dialogs = new ArrayList<>();
            // The print dialog is a JDialog; peek collects the showing ones so the first can be
            // used below.
            waitFor("no print dialog", () -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).peek(dialogs::add).count() > 0);
            Window dialog = dialogs.get(0);
            // The job name field must hold the window's title, Form One.
            assertTrue(FormsSession.find(dialog, JTextField.class).stream().anyMatch(f -> "Form One".equals(f.getText())));
            JButton print = FormsSession.find(dialog, JButton.class).stream().filter(b -> "Print".equals(b.getText())).findFirst().get();
            EventQueue.invokeLater(print::doClick);
            waitFor("nothing printed", () -> out.toString().contains("%%EOF"));
            // The pattern captures the x and y scales of the concat matrix, then the pixel width
            // and height of the drawn image.
            Matcher drawn = Pattern.compile("\\[([\\d.]+) 0 0 ([\\d.]+) [\\d.]+ [\\d.]+\\]concat\\s+(\\d+) (\\d+) 8\\[")
                    .matcher(out.toString());
            assertTrue(drawn.find());
            Dimension size = s.await(ExtendedFrame.class).getSize();
            // The image is drawn at the frame's own pixel size.
            assertEquals(size, new Dimension(Integer.parseInt(drawn.group(3)), Integer.parseInt(drawn.group(4))));
            double width = Double.parseDouble(drawn.group(1)) * 72 / 300, height = Double.parseDouble(drawn.group(2)) * 72 / 300;
            // 595 points is the A4 width and 50 the total margin, so the drawn width must be 545 ±
            // 1.
            assertEquals(595 - 50, width, 1);
            // The height must be the width times the frame's height over its width, so the
            // proportions are kept.
            assertEquals(width * size.height / size.width, height, 1);
        }
    }
}
