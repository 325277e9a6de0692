/*
 * Builds a DTree lazily from server messages. onUpdate hands each node operation to onNodeUpdate,
 * which unpacks the attribute message and edits the TreeDataSource of the parent node; a 941
 * starts over with a fresh root wrapped in a DTreeDeferredParent made with TreeFactory. Two tables
 * tie a node ID to its child list and to its DTreeItem. Their accessors and getNode are public, so
 * code outside the handler can read and fill them and ask for nodes. DTree events are traced back
 * to node IDs through mCreatedItems and sent unless mProgrammaticEvent is set.
 */
package oracle.forms.handler;

import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.ewt.dTree.DTree;
import oracle.ewt.dTree.DTreeDeferredParent;
import oracle.ewt.dTree.DTreeEvent;
import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dTree.DTreeListener;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.TreeDataSource;
import oracle.forms.ui.TreeFactory;

/**
 * TreeItem shows a tree whose nodes the server sends. Each node is known by its ID, and the
 * children of a node are held by a TreeDataSource stored under that ID. The server's node
 * operations (941-947) carry a nested message of node attributes (948-955). Missing children are
 * asked for with 956, and the user's selection (957) and expansion (958) go to the server;
 * expansion done by the program does not.
 */
public class TreeItem extends ComponentItem implements DTreeListener {

  /**
   * Static, so every tree shares the class id that onRegister stores.
   */
  private static int sHandlerClassId = 0;
  private DTree mTree = null;
  // node ID -> TreeDataSource of its children
  private Hashtable mDataSources = new Hashtable();
  // node ID -> the DTreeItem made for it
  private Hashtable mCreatedItems = new Hashtable();
  // set while the tree is changed by the program, so its events are not sent to the server
  private boolean mProgrammaticEvent = false;

  public TreeItem() {
    setHandler(this);
  }

  /**
   * A removed node is forgotten, so a later node of the same ID starts afresh.
   */
  private void forgetNode(Integer id) {
    if (id != null) {
      mCreatedItems.remove(id);
      mDataSources.remove(id);
    }
  }

  public DTreeItem getCreatedItem(Integer id) {
    // A child not yet fetched has no ID.
    return (id == null) ? null : (DTreeItem) mCreatedItems.get(id);
  }

  public TreeDataSource getDataSource(Integer id) {
    // The ID must not be null, because a Hashtable rejects a null key.
    return (TreeDataSource) mDataSources.get(id);
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  /**
   * Asks the server for the child at index of the node; the reply is a 942 with status 2.
   */
  public void getNode(Integer parentID, Integer index) {
    // The Point carries the parent ID in x and the index in y.
    getDispatcher().onMessage(new Message(this, ID.TREE_GET_NODE.toID(),
                              new Point(parentID.intValue(), index.intValue())), Runform.SEND_BLOCK);
  }

  /**
   * The ID of the node the item was made for, or null.
   */
  private Integer getNodeID(DTreeItem item) {
    // Linear search over every item made; an item not made for a node gives null, and then nothing
    // is sent.
    Enumeration ids = mCreatedItems.keys();
    while (ids.hasMoreElements()) {
      Object id = ids.nextElement();
      if (mCreatedItems.get(id) == item) {
        return (Integer) id;
      }
    }
    return null;
  }

  public void itemCollapsed(DTreeEvent event) {
    sendExpansion(event.getItem(), 2);
  }

  public void itemExpanded(DTreeEvent event) {
    sendExpansion(event.getItem(), 1);
  }

  public void itemSelected(DTreeEvent event) {
    Integer id = getNodeID(event.getItem());
    // The dispatcher is null after onDestroy, so late events send nothing.
    if (!mProgrammaticEvent && id != null && getDispatcher() != null) {
      getDispatcher().onMessage(new Message(this, ID.TREE_SELECT.toID(), id), Runform.SEND_BLOCK);
    }
  }

  public synchronized void onCreate(Runform runform, Message message) {
    super.onCreate(runform, message);
    // The tree exists and listens before onUpdate, since a 941 in the create message sets its
    // root.
    mTree = new DTree();
    setComponent(mTree);
    mTree.addDTreeListener(this);
    mTree.addFocusListener(this);
    mTree.addKeyListener(this);
    onUpdate(message);
  }

  public synchronized void onDestroy() {
    mTree.removeDTreeListener(this);
    mTree.removeFocusListener(this);
    mTree.removeKeyListener(this);
    super.onDestroy();
    mTree = null;
    // The tables are cleared so the DTreeItems and data sources are not held after the tree is
    // gone.
    mDataSources.clear();
    mCreatedItems.clear();
  }

  /**
   * Applies one node operation. Attributes: 948 parent ID, 949 index among the parent's children,
   * 950 node ID, 951 label, 952 icon file name, 953 state (0 leaf, 1 expanded, else collapsed),
   * 954 activity status (2 and 3 fill a slot asked for with 956), 955 count.
   */
  private void onNodeUpdate(int operation, Message node) {
    Integer parent = null;
    Integer id = null;
    Integer state = null;
    Integer count = null;
    String label = null;
    Image icon = null;
    int index = 0;
    int status = 0;
    // flags tell modifyChild what is given: 1 label, 2 icon, 4 state
    int flags = 0;
    // Properties outside 948-955 are skipped; a repeated property keeps its last value.
    for (int i = 0; i < node.size(); i++) {
      Object value = node.getValueAt(i);
      switch (node.getPropertyAt(i)) {
        case 948: parent = (Integer) value; break;
        // Without 949 the index is 0.
        case 949: index = ((Integer) value).intValue(); break;
        case 950: id = (Integer) value; break;
        case 951: label = (String) value; flags |= 1; break;
        case 952:
          icon = getDispatcher().getApplet().getCustomImage((String) value);
          flags |= 2;
          break;
        case 953: state = (Integer) value; flags |= 4; break;
        case 954: status = ((Integer) value).intValue(); break;
        case 955: count = (Integer) value; break;
      }
    }

    if (operation == 941) { // root: node ID and number of top-level nodes
      // A new root drops every node known before, and its data source is stored under the root's
      // ID.
      mDataSources.clear();
      mCreatedItems.clear();
      TreeDataSource root = new TreeDataSource(this, id, count);
      setDataSource(id, root);
      mTree.setRoot(new DTreeDeferredParent(root, TreeFactory.getInstance()));
      return;
    }

    // Children may come before their parent's item is made; the factory then reuses them.
    TreeDataSource children = getDataSource(parent);
    if (children == null) {
      children = new TreeDataSource(this, parent);
      setDataSource(parent, children);
    }
    switch (operation) {
      case 942: // add a node
        children.addChild(index, id, label, icon,
                          (state != null) ? state : new Integer(0), status);
        break;
      case 943: // modify a node
        // Example: a 943 with 951 and 953 gives flags 1 | 4 = 5, so the label and state are given
        // and the icon is not.
        children.modifyChild(index, flags, label, icon, state);
        break;
      case 944: // remove a node
        // The ID is read before removeChild, while the child is still at index, and forgotten so a
        // later node with that ID is made afresh.
        forgetNode(children.getID(index));
        children.removeChild(index);
        break;
      case 945: // remove the children
        // Each child's ID is forgotten before the list is emptied; slots not yet fetched have
        // none.
        for (int i = 0; i < children.getItemCount(); i++) {
          forgetNode(children.getID(i));
        }
        children.removeChildren();
        break;
      case 946: // reset the children: count empty slots at index
        // A 946 must carry 955, since its count is unboxed.
        children.resetChildren(index, count.intValue());
        break;
      case 947: // child count
        children.setItemCount(count, true);
        break;
    }
  }

  public synchronized void onRegister(int classId) {
    sHandlerClassId = classId;
  }

  public synchronized boolean onUpdate(int property, Object value) {
    switch (property) {
      case 941: // root
      case 942: // add a node
      case 943: // modify a node
      case 944: // remove a node
      case 945: // remove the children
      case 946: // reset the children
      case 947: // child count
        onNodeUpdate(property, (Message) value);
        break;
      default:
        return super.onUpdate(property, value);
    }
    // Node operations report true; other properties go to UICommon.
    return true;
  }

  /**
   * Tells the server that the user expanded (1) or collapsed (2) a node, as 958 with the node ID
   * in x and the state in y.
   */
  private void sendExpansion(DTreeItem item, int state) {
    Integer id = getNodeID(item);
    if (!mProgrammaticEvent && id != null && getDispatcher() != null) {
      getDispatcher().onMessage(new Message(this, ID.TREE_EXPANDED.toID(),
                                            new Point(id.intValue(), state)), Runform.SEND_BLOCK);
    }
  }

  public void setCreatedItem(Integer id, DTreeItem item) {
    mCreatedItems.put(id, item);
  }

  public void setDataSource(Integer id, TreeDataSource dataSource) {
    mDataSources.put(id, dataSource);
  }

  /**
   * Raised around tree changes made by code, so the selection and expansion events they fire are
   * not sent.
   */
  public void setProgrammaticEvent(boolean programmatic) {
    mProgrammaticEvent = programmatic;
  }
}
