/*
 * Tests the list items: a combo box, a list-of-values dialog with Find, and a tree. Each is
 * created by a scripted server turn and driven on the event thread. Each test first waits for the
 * client to send 383=str:, then checks the client's answers by their text in the server log.
 */
package oracle.forms.engine;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import javax.swing.JComboBox;
import javax.swing.JTree;

import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.forms.ui.ListView;

import org.junit.Test;

public class ListsTest {
    /** The server's entries and index show; a picked entry goes back as 131. */
    @Test
    public void comboBoxSendsPickedIndex() throws Exception {
        // This creates class 6 handler 12 with three entries and index 1 preselected.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 6 12 920=int:11 137=point:160,22 "
                + "940=strs:[\"Red\",\"Green\",\"Blue\"] 131=int:1 173=bool:true\nend\n")) {
            s.expect("383=str:");
            JComboBox combo = s.await(JComboBox.class);
            FormsSession.onEdt(() -> {
                assertEquals(3, combo.getItemCount());
                assertEquals(1, combo.getSelectedIndex());
                // Selecting index 2, Blue, is reported back as 131=int:2.
                combo.setSelectedIndex(2);
            });
            s.expect("2 6 12 131=int:2");
        }
    }

    /** Rows from the server (a missing one fetched), Find filters them, a chosen row goes back 1-based as 450. */
    @Test
    public void listOfValuesFindsAndSelects() throws Exception {
        // 446=int:4 with only three rows sent leaves row 4 to be fetched; the second turn answers
        // the Find with the single row Bob.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW
                + "1 16 14 448=msg:{2 0 0 108=str:\"Name\"} 446=int:4 451=point:1,3 122=strs:[\"Ann\"] "
                + "122=strs:[\"Bob\"] 122=strs:[\"Cy\"] 137=point:300,250 173=bool:true\nend\n"
                + "2 16 14 446=int:1 451=point:1,1 122=strs:[\"Bob\"]\nend\n")) {
            s.expect("383=str:");
            ListView table = s.await(ListView.class);
            LWTextField find = s.await(LWTextField.class);
            // Return in the Find field sends the search text, which is empty here.
            FormsSession.onEdt(() -> find.dispatchEvent(
                new KeyEvent(find, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
            s.expect("2 16 14 454=str:\"\"");
            s.expect("2 16 14 451=point:4,1"); // the missing row is fetched
            FormsSession.onEdt(() -> {
                // one row is left: the second is out of range and sends nothing
                table.setSelectedRow(1);
                doubleClick(table);
                table.setSelectedRow(0);
                doubleClick(table);
            });
            // Row index 0 is sent as 1, because rows go back 1-based.
            s.expect("2 16 14 450=int:1");
        }
    }

    private static void doubleClick(ListView table) {
        // A click count of 2 at 5,5 makes this a double click.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    }

    private static String label(JTree tree, int row) throws Exception {
        // The one-element array carries the label out of the lambda, because a lambda can only
        // capture effectively final locals.
        String[] label = new String[1];
        FormsSession.onEdt(() -> label[0] = String.valueOf(tree.getPathForRow(row).getLastPathComponent()));
        return label[0];
    }

    /** Nodes from the server; expanding and selecting reach it, and the reply's children show. */
    @Test
    public void treeExpandsAndSelects() throws Exception {
        // This creates root 100 with children A (101) and B (102); a later turn adds C (103) under
        // A.
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 8 13 920=int:11 137=point:200,200 "
                + "941=msg:{2 0 0 950=int:100} 942=msg:{2 0 0 948=int:100 949=int:0 950=int:101 951=str:\"A\" 953=int:2} "
                + "942=msg:{2 0 0 948=int:100 949=int:1 950=int:102 951=str:\"B\" 953=int:0} 173=bool:true\nend\n"
                + "2 8 13 947=msg:{2 0 0 948=int:101 955=int:1}\nend\n"
                + "2 8 13 942=msg:{2 0 0 948=int:101 949=int:0 950=int:103 951=str:\"C\" 953=int:0 954=int:2}\nend\n")) {
            s.expect("383=str:");
            JTree tree = s.await(JTree.class);
            FormsSession.onEdt(() -> {
                // Two rows are visible, A and B, so the root is not a row.
                assertEquals(2, tree.getRowCount());
                tree.expandRow(0);
            });
            s.expect("2 8 13 958=point:101,1");
            FormsSession.onEdt(() -> tree.setSelectionRow(0));
            s.expect("2 8 13 957=int:101");
            s.expect("2 8 13 956=point:101,0");
            // C arrives in a later turn, so the label of row 1 is polled for up to 5 s; with A
            // expanded, row 1 is A's first child.
            for (int i = 0; i < 50 && !"C".equals(label(tree, 1)); i++)
                Thread.sleep(100);
            assertEquals("C", label(tree, 1));
        }
    }
}
