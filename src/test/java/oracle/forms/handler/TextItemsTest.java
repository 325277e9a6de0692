/*
 * Checks text fields and text areas end to end. Each test hands FormsSession a text of server
 * messages: the window, item lines built by field or by a formatted area template, and later
 * update blocks after each end. It then finds the created components, injects AWT key and mouse
 * events on them, and asserts both what they show and the lines the client sends back, through
 * expect. Components are located by their starting text or their position, and their state is read
 * and events dispatched inside FormsSession.onEdt.
 */
package oracle.forms.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.forms.engine.FormsSession;
import oracle.forms.ui.VTextArea;
import oracle.forms.ui.VTextField;

import org.junit.Test;

public class TextItemsTest {
    /**
     * Item line for class 4: the %d values are the id and the y of the 135 position (x is always
     * 20), and the %s values are the quoted 131 text and any extra properties. For example,
     * field(12, 20, "ab", "117=int:3") gives 1 4 12 920=int:11 135=point:20,20 137=point:150,22
     * 131=str:"ab" 117=int:3. The value goes between the quotes as it stands, so it must hold no
     * quote of its own.
     */
    static final String FIELD = "1 4 %d 920=int:11 135=point:20,%d 137=point:150,22 131=str:\"%s\" %s\n";

    static String field(int id, int y, String value, String more) {
        return String.format(FIELD, id, y, value, more);
    }

    /**
     * Returns the first text field whose current text equals value, so the items of one test need
     * distinct starting texts, and the lookup must come before typing changes them.
     */
    static VTextField field(FormsSession s, String value) throws Exception {
        return DialogTest.await(s, VTextField.class, f -> f.getText().equals(value)).get(0);
    }

    /**
     * Sends only a KEY_PRESSED with no character, so it exercises what items do on the press (Tab,
     * arrows, Ctrl shortcuts) without a KEY_TYPED that could insert text.
     */
    static void key(Component c, int code, int modifiers) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Sends the three events of a real keystroke. AWT's KeyEvent requires VK_UNDEFINED as the key
     * code of a typed event. The press has no modifiers, so type(c, '\t') also delivers a plain
     * Tab press.
     */
    static void type(Component c, char ch) {
        key(c, KeyEvent.getExtendedKeyCodeForChar(ch), 0);
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch));
    }

    /** A click, as the user makes it: press and release of the first button. */
    static void click(Component c) throws Exception {
        FormsSession.onEdt(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** The server's value, selection, secure and alignment show; focus, typing (folded to upper
     *  case, cut at the maximum length) and Tab reach the server as 174, 131 and 176. */
    @Test
    public void textFieldSendsFocusValueAndTab() throws Exception {
        // Item 12 starts as ab with 117=int:3 and 199=byte:1, and item 13 as pw with 197, 115 and
        // 195. The assertions below tie these properties to masking, right alignment and a
        // selection ending at 1.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW
                + field(12, 20, "ab", "117=int:3 199=byte:1")
                + field(13, 60, "pw", "197=bool:true 115=byte:2 195=point:0,1") + "2 2 10 173=bool:true\nend\n")) {
            VTextField secure = field(s, "pw");
            VTextField text = field(s, "ab");
            FormsSession.onEdt(() -> {
                assertEquals("**", secure.getDisplayStringFilter().convertString("pw"));
                assertEquals(LWTextField.ALIGNMENT_RIGHT, secure.getActualAlignment());
                assertEquals(1, secure.getSelectionEnd());
            });
            click(text);
            s.expect("2 4 12 174=bool:true");
            FormsSession.onEdt(() -> {
                type(text, 'c');
                type(text, 'd');
                key(text, KeyEvent.VK_TAB, 0);
                // The caret is at 0, so c is folded and put in front: C plus ab is Cab, 3
                // characters, which reaches the 117 limit of 3, so d is dropped.
                assertEquals("Cab", text.getText());
            });
            s.expect("2 4 12 131=str:\"Cab\"");
            // 9,0 is KeyEvent.VK_TAB with no modifiers, expected only after the value.
            s.expect("2 4 12 176=point:9,0");
        }
    }

    /** Which keys go to the server: arrows along the line and copy stay, Down and Ctrl+letter go as
     *  176; a key typed on a read-only item goes as 175 and leaves its value. */
    @Test
    public void keysThatReachTheServer() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + field(12, 20, "ab", "")
                + field(13, 60, "ro", "194=bool:false") + "2 2 10 173=bool:true\nend\n")) {
            VTextField text = field(s, "ab");
            VTextField readOnly = field(s, "ro");
            FormsSession.onEdt(() -> {
                key(text, KeyEvent.VK_LEFT, 0);
                key(text, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
                key(text, KeyEvent.VK_DOWN, 0);
                key(text, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
                type(readOnly, 'q');
            });
            // 40 is KeyEvent.VK_DOWN, and 83,2 is VK_S with the old InputEvent.CTRL_MASK value 2.
            // 97 is the character q typed on the read-only item.
            s.expect("2 4 12 176=point:40,0");
            s.expect("2 4 12 176=point:83,2");
            s.expect("2 4 13 175=point:97,0");
            String log = String.join("\n", s.server.getLog());
            // No 176 may name VK_LEFT (37) or VK_C (67); the joined log becomes the failure
            // message.
            assertFalse(log, log.contains("176=point:37,") || log.contains("176=point:67,"));
            assertEquals("ro", readOnly.getText());
        }
    }

    /** The application's app.ui: a required item (204) takes the required colour until the server
     *  drops it; an item with a list of values shows the button, which sends 325. */
    @Test
    public void requiredColourAndLovButton() throws Exception {
        // app.dat gets an [app.ui] section, and serverApp=app and registryPath point the session
        // at it. 0,0,255 is exactly Color.blue.
        File dir = Files.createTempDirectory("items").toFile();
        Files.writeString(new File(dir, "app.dat").toPath(),
                "[app.ui]\nlovButtons=true\nrequiredFieldVA=true\nrequiredFieldVABGColor=0,0,255\n");
        // The block after the first end sets 204 to false, so by the time the click's 174 is seen
        // the field must have left blue.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + field(12, 20, "lov", "203=bool:true 204=bool:true")
                + "2 2 10 173=bool:true\nend\n2 4 12 204=bool:false\nend\n", "serverApp=app", "registryPath=" + dir.toURI())) {
            VTextField text = field(s, "lov");
            FormsSession.onEdt(() -> assertEquals(Color.blue, text.getBackground()));
            click(text);
            s.expect("2 4 12 174=bool:true");
            PushButton lov = DialogTest.await(s, PushButton.class, b -> "...".equals(b.getLabel())).get(0);
            FormsSession.onEdt(() -> assertFalse(Color.blue.equals(text.getBackground())));
            click(lov);
            s.expect("2 4 12 325=null");
        }
    }

    /** A multi-line value wraps by word (taller than unwrapped); Ctrl-Tab puts a tab in the
     *  text, Tab sends the value and the key and puts none. */
    @Test
    public void textAreaWrapsAndTypesCtrlTab() throws Exception {
        // Text-area line for class 5: the %d values are the id, the x of the 135 position and the
        // 208 byte. Item 12 (x 20, 208=3) is the one expected to wrap, and item 13 (x 200, 208=1)
        // the one expected not to.
        String area = "1 5 %d 920=int:11 135=point:%d,20 137=point:120,80 131=str:\"one\\na long line that wraps\" 208=byte:%d\n";
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + String.format(area, 12, 20, 3)
                + String.format(area, 13, 200, 1) + "2 2 10 173=bool:true\nend\n")) {
            // The LWTextArea lies inside a VTextArea, and an ancestor x of 20 picks item 12.
            LWTextArea wrapped = DialogTest.await(s, LWTextArea.class,
                a -> SwingUtilities.getAncestorOfClass(VTextArea.class, a).getX() == 20).get(0);
            LWTextArea unwrapped = DialogTest.await(s, LWTextArea.class, a -> a != wrapped).get(0);
            FormsSession.onEdt(() -> {
                assertTrue(wrapped.getPreferredSize().height > unwrapped.getPreferredSize().height);
                key(wrapped, KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK);
                // type first sends a plain VK_TAB press, which yields the 131 and the
                // 176=point:9,0 below. The text ends up with a single tab, so the Ctrl+Tab press
                // put it there, and neither the plain press nor the typed tab adds another.
                type(wrapped, '\t');
                assertEquals("\tone\na long line that wraps", wrapped.getText());
            });
            s.expect("2 5 12 131=str:\"\\tone\\na long line that wraps\"");
            s.expect("2 5 12 176=point:9,0");
        }
    }
}
