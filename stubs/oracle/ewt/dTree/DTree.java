/*
 * Stand-in for the toolkit's tree view in oracle.ewt.dTree: shows a root DTreeItem and its
 * deferred children. Painting, expansion, selection and scrolling are handed to a javax.swing.JTree
 * in a JScrollPane; the items are its nodes through a TreeModel that makes children on demand.
 * The root stays hidden. Focus, key and mouse listeners hear the JTree's events as the DTree's.
 * DTreeListeners hear of expansions (by the user or by
 * DTreeItem.setExpanded) and selections.
 */
package oracle.ewt.dTree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.ewt.lwAWT.LWContainer;

public class DTree extends LWContainer
{
  private DTreeItem mRoot;
  private Model mModel = new Model();
  private JTree mTree = new JTree(mModel);
  private boolean mRestoring;
  private Vector mReloads = new Vector();

  public DTree()
  {
    setLayout(new BorderLayout());
    mTree.setRootVisible(false);
    mTree.setShowsRootHandles(true);
    mTree.setCellRenderer(new Renderer());
    mTree.addTreeExpansionListener(new TreeExpansionListener()
    {
      public void treeExpanded(TreeExpansionEvent e)
      {
        track(e.getPath(), true);
      }

      public void treeCollapsed(TreeExpansionEvent e)
      {
        track(e.getPath(), false);
      }
    });
    mTree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        TreePath[] paths = e.getPaths();
        for (int i = 0; i < paths.length; i++)
          if (e.isAddedPath(paths[i]))
            fire(2, paths[i].getLastPathComponent());
      }
    });
    Forward forward = new Forward();
    mTree.addFocusListener(forward);
    mTree.addKeyListener(forward);
    mTree.addMouseListener(forward);
    mTree.addMouseMotionListener(forward);
    add(new JScrollPane(mTree), BorderLayout.CENTER);
  }

  public void requestFocus()
  {
    mTree.requestFocus();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    mTree.setEnabled(enabled);
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    mTree.setFont(font);
  }

  public void setRoot(final DTreeItem root)
  {
    if (mRoot instanceof DTreeDeferredParent)
      ((DTreeDeferredParent) mRoot).mTree = null;
    mRoot = root;
    if (root instanceof DTreeDeferredParent)
      ((DTreeDeferredParent) root).mTree = this;
    Runnable show = new Runnable()
    {
      public void run()
      {
        if (mRoot != root)
          return;
        mTree.setModel(null);
        mTree.setModel(mModel);
        if (root != null)
        {
          // the JTree opens a hidden root by itself, without an event
          mTree.expandPath(new TreePath(root));
          track(new TreePath(root), true);
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      show.run();
    else
      SwingUtilities.invokeLater(show);
  }

  public void addDTreeListener(DTreeListener l)
  {
    listenerList.add(DTreeListener.class, l);
  }

  public void removeDTreeListener(DTreeListener l)
  {
    listenerList.remove(DTreeListener.class, l);
  }

  /** kind 0 expanded, 1 collapsed, 2 selected */
  private void fire(int kind, Object item)
  {
    if (!(item instanceof DTreeItem))
      return;
    DTreeEvent event = new DTreeEvent(this, (DTreeItem) item);
    Object[] ls = listenerList.getListenerList();
    for (int i = 0; i < ls.length; i += 2)
    {
      if (ls[i] != DTreeListener.class)
        continue;
      DTreeListener l = (DTreeListener) ls[i + 1];
      if (kind == 0)
        l.itemExpanded(event);
      else if (kind == 1)
        l.itemCollapsed(event);
      else
        l.itemSelected(event);
    }
  }

  /** The path from the root to item. */
  TreePath pathOf(DTreeItem item)
  {
    Vector v = new Vector();
    for (DTreeItem node = item; node != null;
         node = (node instanceof DTreeDeferredChild) ? ((DTreeDeferredChild) node).mParent : null)
      v.insertElementAt(node, 0);
    return new TreePath(v.toArray());
  }

  private void track(TreePath path, boolean expanded)
  {
    final Object item = path.getLastPathComponent();
    if (item instanceof DTreeDeferredChild)
      ((DTreeDeferredChild) item).mExpanded = expanded;
    if (item != mRoot && !mRestoring)
      fire(expanded ? 0 : 1, item);
    if (expanded)
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          showExpandedChildren((DTreeItem) item);
        }
      });
  }

  /**
   * Once an item is open, its child parents make their own children, which may mark them
   * expanded (an item added to an expanded node opens it); those are then opened in the view too,
   * without telling the listeners, since nobody asked for it just now.
   */
  private void showExpandedChildren(DTreeItem item)
  {
    if (!(item instanceof DTreeDeferredParent) || !item.isExpanded() || mRoot == null)
      return;
    DTreeDeferredParent parent = (DTreeDeferredParent) item;
    for (int i = 0; i < parent.getItemCount(); i++)
    {
      DTreeItem child = parent.getItem(i);
      if (!(child instanceof DTreeDeferredParent))
        continue;
      ((DTreeDeferredParent) child).getItemCount();
      TreePath path = pathOf(child);
      if (child.isExpanded() && !mTree.isExpanded(path))
      {
        mRestoring = true;
        try
        {
          mTree.expandPath(path);
        }
        finally
        {
          mRestoring = false;
        }
      }
    }
  }

  /**
   * Opens or closes item in the view. Away from the event thread (the program's first messages
   * are handled on another thread) this is done later on the event thread, and since it then
   * only shows a state the program set, the listeners are not told.
   */
  void setItemExpanded(final DTreeItem item, final boolean expanded)
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          mRestoring = true;
          try
          {
            setItemExpanded(item, expanded);
          }
          finally
          {
            mRestoring = false;
          }
        }
      });
      return;
    }
    if (expanded)
      mTree.expandPath(pathOf(item));
    else
      mTree.collapsePath(pathOf(item));
  }

  void itemsInserted(DTreeDeferredParent parent, int index, int count)
  {
    mModel.fire(0, new TreeModelEvent(mModel, pathOf(parent), indices(index, count), null));
  }

  void itemsRemoved(DTreeDeferredParent parent, int index, Object[] removed)
  {
    mModel.fire(1, new TreeModelEvent(mModel, pathOf(parent), indices(index, removed.length), removed));
  }

  void itemsChanged(DTreeDeferredParent parent, int index, int count)
  {
    if (count > 0)
      mModel.fire(2, new TreeModelEvent(mModel, pathOf(parent), indices(index, count), null));
  }

  /**
   * Makes the children of parent again on the event thread (once for all the changes made
   * meanwhile on another thread) and shows them, opening those that are expanded.
   */
  void reload(DTreeDeferredParent parent)
  {
    synchronized (mReloads)
    {
      if (!mReloads.contains(parent))
        mReloads.addElement(parent);
      if (mReloads.size() > 1)
        return;
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Object[] parents;
        synchronized (mReloads)
        {
          parents = mReloads.toArray();
          mReloads.removeAllElements();
        }
        for (int i = 0; i < parents.length; i++)
        {
          DTreeDeferredParent p = (DTreeDeferredParent) parents[i];
          if (p.getTree() != DTree.this)
            continue;
          p.reset();
          mModel.fire(3, new TreeModelEvent(mModel, pathOf(p)));
          if (p.isExpanded())
          {
            mRestoring = true;
            try
            {
              mTree.expandPath(pathOf(p));
            }
            finally
            {
              mRestoring = false;
            }
            showExpandedChildren(p);
          }
        }
      }
    });
  }

  private static int[] indices(int index, int count)
  {
    int[] a = new int[count];
    for (int i = 0; i < count; i++)
      a[i] = index + i;
    return a;
  }

  /**
   * Focus, keys and mouse land on the JTree; they go through the DTree's own event processing as
   * events from the DTree. A key consumed there is consumed for the JTree too.
   */
  private class Forward implements FocusListener, KeyListener, MouseListener, MouseMotionListener
  {
    private void forward(AWTEvent e)
    {
      AWTEvent n;
      if (e instanceof MouseEvent)
        n = SwingUtilities.convertMouseEvent(mTree, (MouseEvent) e, DTree.this);
      else if (e instanceof KeyEvent)
      {
        KeyEvent k = (KeyEvent) e;
        n = new KeyEvent(DTree.this, k.getID(), k.getWhen(), k.getModifiersEx(), k.getKeyCode(),
                         k.getKeyChar(), k.getKeyLocation());
      }
      else
      {
        FocusEvent f = (FocusEvent) e;
        n = new FocusEvent(DTree.this, f.getID(), f.isTemporary(), f.getOppositeComponent());
      }
      processEvent(n);
      if (n instanceof KeyEvent && ((KeyEvent) n).isConsumed())
        ((KeyEvent) e).consume();
    }

    public void focusGained(FocusEvent e) { forward(e); }
    public void focusLost(FocusEvent e) { forward(e); }
    public void keyPressed(KeyEvent e) { forward(e); }
    public void keyReleased(KeyEvent e) { forward(e); }
    public void keyTyped(KeyEvent e) { forward(e); }
    public void mousePressed(MouseEvent e) { forward(e); }
    public void mouseReleased(MouseEvent e) { forward(e); }
    public void mouseClicked(MouseEvent e) { forward(e); }
    public void mouseEntered(MouseEvent e) { forward(e); }
    public void mouseExited(MouseEvent e) { forward(e); }
    public void mouseMoved(MouseEvent e) { forward(e); }
    public void mouseDragged(MouseEvent e) { forward(e); }
  }

  /** The items as a TreeModel: children are made when the JTree first asks for them. */
  private class Model implements TreeModel
  {
    private Vector mListeners = new Vector();

    public Object getRoot()
    {
      return mRoot;
    }

    public Object getChild(Object parent, int index)
    {
      return ((DTreeDeferredParent) parent).getItem(index);
    }

    public int getChildCount(Object parent)
    {
      return (parent instanceof DTreeDeferredParent) ? ((DTreeDeferredParent) parent).getItemCount() : 0;
    }

    public boolean isLeaf(Object node)
    {
      return node != mRoot && !((DTreeItem) node).isExpandable();
    }

    public int getIndexOfChild(Object parent, Object child)
    {
      return (parent instanceof DTreeDeferredParent) ? ((DTreeDeferredParent) parent).mChildren.indexOf(child) : -1;
    }

    public void valueForPathChanged(TreePath path, Object value)
    {
    }

    public void addTreeModelListener(TreeModelListener l)
    {
      mListeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
      mListeners.removeElement(l);
    }

    void fire(int kind, TreeModelEvent e)
    {
      Object[] ls = mListeners.toArray();
      for (int i = ls.length - 1; i >= 0; i--)
      {
        TreeModelListener l = (TreeModelListener) ls[i];
        switch (kind)
        {
          case 0: l.treeNodesInserted(e); break;
          case 1: l.treeNodesRemoved(e); break;
          case 2: l.treeNodesChanged(e); break;
          default: l.treeStructureChanged(e); break;
        }
      }
    }
  }

  /** Draws an item with its label and icon. */
  private static class Renderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean focus)
    {
      DTreeItem item = (DTreeItem) value;
      String label = null;
      Image icon = null;
      try
      {
        label = item.getLabel();
        icon = item.getIcon();
      }
      catch (RuntimeException e)
      {
        // a row whose data is being changed on another thread; it is drawn again after the reload
      }
      super.getTreeCellRendererComponent(tree, (label == null) ? "" : label, selected, expanded,
                                         leaf, row, focus);
      if (icon != null)
        setIcon(new ImageIcon(icon));
      return this;
    }
  }
}
