/*
 * Checks the tree item against scripted server blocks. The root is created counting children it
 * does not hold; later blocks deliver children (942), change a node's state (943) or its count
 * (947). The test reads the client's requests and reports (956, 957, 958). Rows are checked
 * through DialogTest.waitFor, which polls until the blocks have been applied.
 */
package oracle.forms.handler;

import static org.junit.Assert.assertFalse;

import javax.swing.JTree;

import oracle.forms.engine.FormsSession;

import org.junit.Test;

public class TreeItemTest {
    /** Top-level nodes the root only counts are asked for when shown (956); expansion that the
     *  server orders (943 state 1) is not reported back, the user's collapse is (958). */
    @Test
    public void deferredNodesAndServerExpansion() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 8 26 920=int:11 137=point:200,150 "
                + "941=msg:{2 0 0 950=int:100 955=int:2} 173=bool:true\n2 2 10 173=bool:true\nend\n"
                + "2 8 26 942=msg:{2 0 0 948=int:100 949=int:0 950=int:101 951=str:\"Sales\" 953=int:2 954=int:2} "
                + "942=msg:{2 0 0 948=int:100 949=int:1 950=int:102 951=str:\"Research\" 953=int:0 954=int:2}\nend\n"
                + "2 8 26 943=msg:{2 0 0 948=int:100 949=int:0 953=int:1}\nend\n")) {
            JTree tree = s.await(JTree.class);
            s.expect("2 8 26 956=point:100,0");
            DialogTest.waitFor("no nodes", () -> tree.getRowCount() == 2
                    && "Research".equals(String.valueOf(tree.getPathForRow(1).getLastPathComponent())));
            FormsSession.onEdt(() -> tree.setSelectionRow(1));
            // 102 is the id given to Research, the selected row 1.
            s.expect("2 8 26 957=int:102");
            DialogTest.waitFor("not expanded", () -> tree.isExpanded(0));
            FormsSession.onEdt(() -> tree.collapseRow(0));
            // Sales was created with 953=int:2, and the server's 943 set it to 1. The user's
            // collapse must report 2, and no 958 may echo the server's 1.
            s.expect("2 8 26 958=point:101,2");
            assertFalse(s.server.getLog().toString().contains("958=point:101,1"));
        }
    }

    /** A node made again (here by turning it into a leaf and back) keeps a child that was asked for and
     *  not yet delivered (956) as an empty row. */
    @Test
    public void remadeNodeKeepsUndeliveredChild() throws Exception {
        try (FormsSession s = new FormsSession(FormsSession.WINDOW + "1 8 26 920=int:11 137=point:200,150 "
                + "941=msg:{2 0 0 950=int:100} 942=msg:{2 0 0 948=int:100 949=int:0 950=int:101 951=str:\"A\" 953=int:2} "
                + "173=bool:true\n2 2 10 173=bool:true\nend\n2 8 26 947=msg:{2 0 0 948=int:101 955=int:2}\nend\n"
                + "2 8 26 942=msg:{2 0 0 948=int:101 949=int:0 950=int:103 951=str:\"C\" 953=int:0 954=int:2} "
                + "943=msg:{2 0 0 948=int:100 949=int:0 953=int:0} 943=msg:{2 0 0 948=int:100 949=int:0 953=int:2}\nend\n")) {
            JTree tree = s.await(JTree.class);
            FormsSession.onEdt(() -> tree.expandRow(0));
            s.expect("2 8 26 956=point:101,1");
            // The 943 pair turns node 101 into a leaf and back, which leaves it collapsed as a
            // single row.
            DialogTest.waitFor("not made again", () -> tree.getRowCount() == 1);
            FormsSession.onEdt(() -> tree.expandRow(0));
            // The label is built once, when waitFor is called, so a failure shows the count at
            // that moment. The three rows are A, the delivered C, and an empty row for the child
            // that 955 counted but no 942 delivered.
            DialogTest.waitFor("rows " + tree.getRowCount(), () -> tree.getRowCount() == 3
                    && "C".equals(String.valueOf(tree.getPathForRow(1).getLastPathComponent())));
        }
    }
}
