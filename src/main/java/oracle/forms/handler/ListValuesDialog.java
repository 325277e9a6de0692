/*
 * Shows a list-of-values dialog with a find field, a table of rows backed by ListValuesData, and
 * OK, Cancel and Find buttons. onCreate builds the widgets and applies the creation message's
 * properties, which define columns, captions and colors. doShowComponent then places the dialog
 * and starts fetching. Later onUpdate calls stream row counts and row data into ListValuesData,
 * with mUpdateRowStart and mUpdateRowNumRows acting as a write cursor. Keys, double clicks and
 * buttons become blocking dispatcher messages, and selecting or cancelling stops the fetch,
 * disposes the dialog and sends the result.
 */
package oracle.forms.handler;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.PrintStream;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.ewt.util.ImmInsets;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.IView;
import oracle.forms.ui.ListView;

public class ListValuesDialog extends CommonDialog implements ActionListener, ComponentListener
{
  /**
   * Marks a column width that the column definition did not supply, so defineColumn falls back to
   * its default width of 20.
   */
  private static final int UNDEFINED = -1;
  /**
   * Static, so one value is shared by every instance; onRegister sets it and getHandlerClassId
   * returns it.
   */
  private static int sHandlerClassId = 0;
  private GridBagLayout mDialogLayout = new GridBagLayout();
  private LWContainer mLongListPanel;
  private LongLabel mLongLabel;
  private String mLongListLabelString;
  private LWLabel mFindLabel;
  private LWTextField mFindField;
  private ListView mTable;
  private ScrollBox mTableScroller;
  private PushButton mFindButton;
  private PushButton mOKButton;
  private PushButton mCancelButton;
  /**
   * Only has an effect together with mFontMetrics, which the same creation property sets;
   * defineColumn reads the metrics only while this flag is true.
   */
  private boolean mAutosizeCols = false;
  /**
   * While true, the long label is shown, OK is disabled and initial focus goes to the find field;
   * a nonzero row count or property 456 clears it.
   */
  private boolean mLongList = false;
  /**
   * Zero-based row where the next row-data update (property 122) is written; each such update
   * advances it by one.
   */
  private int mUpdateRowStart;
  /**
   * Rows remaining in the current update batch; property 451 sets it and each row-data update
   * decrements it.
   */
  private int mUpdateRowNumRows = 0;
  /**
   * 1 after property 451 has delivered a bare Integer row start, meaning the next 451 value is the
   * row count; 0 otherwise.
   */
  private int mWaitonInteger = 0;
  private FontMetrics mFontMetrics = null;

  /**
   * Serves as both constructor arguments of the table and also runs the fetch that start,
   * stopFetching and isAlive control.
   */
  private ListValuesData mListData;
  /**
   * Cleared for good once property 135 is updated, after which doShowComponent leaves the dialog
   * where it is.
   */
  private boolean mAutoPosition = true;

  public ListValuesDialog()
  {
    // The handler is set before ListValuesData is created, since that object is constructed with
    // this dialog.
    setHandler(this);
    mListData = new ListValuesData(this);
  }

  public void actionPerformed(ActionEvent ae)
  {
    // Events that arrive while no dispatcher is attached are dropped, because each branch below
    // sends through it.
    if (getDispatcher() == null)
    {
      return;
    }
    else
    {
      if(ae.getSource() == mFindButton)
      {
        doLOVFind();
      }
      else if(ae.getSource() == mCancelButton)
      {
        // Same order as a selection: stop fetching, dispose, then report, so the cancel event is
        // sent after the dialog is gone.
        mListData.stopFetching(true);
        disposeDialog();
        sendCancelDialogEvent();
      }
      else if(ae.getSource() == mOKButton)
      {
        // setLongList disables OK in long-list mode; this check also ignores any activation that
        // still arrives then.
        if (!isLongList())
        {
          doLOVSelect();
        }
      }
    }
  }

  public void componentHidden(ComponentEvent ce)
  {}

  public void componentMoved(ComponentEvent ce)
  {}

  /**
   * Rewraps the long list label to the width of its container.
   *
   * @param ce
   */
  public void componentResized(ComponentEvent ce)
  {
    // mLongLabel is null outside long-list mode, so resizes then change nothing.
    if(mLongLabel != null)
    {
      Dimension containerDim = mLongLabel.getParent().getSize();
      // Wrapping to the parent's width refolds the text to the new dialog width, and validate lays
      // the dialog out again with the label's new size.
      mLongLabel.setWrapWidth(containerDim.width);
      mDialog.validate();
    }
  }

  public void componentShown(ComponentEvent ce)
  {
  }

  private void defineColumn(oracle.forms.engine.Message fm)
  {
    String colTitle = null;
    boolean rightJustified = false;
    int titleWidth;
    int colWidth = UNDEFINED;
    // Scans every property of the column definition; unrecognised ids are ignored, and a repeated
    // id keeps its last value.
    int noOfProperties = fm.size();
    for (int i = 0; i < noOfProperties; i++)
    {
      Object value = fm.getValueAt(i);
      switch (fm.getPropertyAt(i))
      {
        case 449 :
          rightJustified = ((Boolean)value).booleanValue();
          break;
        case 108 :
          colTitle = (String)value;
          break;
        case 109 :
          colWidth = ((Integer)value).intValue();
          break;
      }

    }
    // use default values for NULL colTitle or colWidth
    if (colTitle == null)
      colTitle = "";
    // Example: a definition with a title but no width gets width 20.
    if (colWidth == UNDEFINED)
      colWidth = 20;
    // A zero width is never widened. Example: width 20, a title 45 pixels wide and insets of 2 and
    // 2 give 49, which replaces 20.
    if (mAutosizeCols && colWidth != 0)
    {
      ImmInsets columnInsets = getTable().getColumnInsets();
      titleWidth = mFontMetrics.stringWidth(colTitle) + columnInsets.left
        + columnInsets.right;
      if (titleWidth > colWidth)
        colWidth = titleWidth;
    }
    // The count read before addColumn becomes the index for the width and alignment calls. With
    // two columns already defined, the new column is index 2.
    int columnIndex = mListData.getItemCount();
    mListData.addColumn(colTitle);

    getTable().setColumnWidth(columnIndex, colWidth);
    int alignment;
    // Alignment value 2 is used for right-justified columns and 0 for all others.
    if (rightJustified)
      alignment = 2;
    else
      alignment = 0;
    getTable().setColumnAlignment(columnIndex, alignment);
  }

  public synchronized void defineRow(String[] rowData, int rowNum)
  {
    // Cell i of the array goes to column i of row rowNum, so an empty array writes nothing.
    // Synchronized with the other synchronized handlers on this instance.
    for (int i = 0; i < rowData.length; i++)
    {
      mListData.setData(i, rowNum, rowData[i]);
    }
  }

  private void doLOVFind()
  {
    // The working message is appended to the title while the blocking send of the find text runs,
    // and the old title is restored afterwards.
    String oldTitle = mDialog.getTitle();
    mDialog.setTitle(oldTitle + " (" +
      getDispatcher().getWorkingMsg() + ")");
    oracle.forms.engine.Message fm =
      new oracle.forms.engine.Message(this, 454,
        mFindField.getText());
    getHandler().getDispatcher().onMessage(fm, Runform.SEND_BLOCK);
    // mDialog is checked because it may be null once the blocking send returns.
    if (mDialog != null)
    {
      mDialog.setTitle(oldTitle);
    }
    // Focus is set again because the send can change long-list mode, for example through
    // properties 446 or 456.
    initFocus();
  }

  protected void doLOVSelect()
  {
    // Only rows in [0, rowCount) are accepted. With 5 rows, -1 (no selection) or 5 makes a beep
    // and the dialog stays open.
    int currRowNum = getTable().getSelectedRow();
    if(currRowNum >= 0 && currRowNum < mListData.getRowCount())
    {
      mListData.stopFetching(true);
      disposeDialog();
      // The row is passed zero-based; sendLOVSelectionEvent adds one.
      sendLOVSelectionEvent(currRowNum);
    }
    else
    {
      // Row is out of range - inform user
      Toolkit.getDefaultToolkit().beep();
    }
  }

  public void doShowComponent(boolean status)
  {
    // The location is set before super shows the component, so the dialog first appears at its
    // final place.
    if(mAutoPosition)
    {
      Point p = getAutoPosition();
      getComponent().setLocation(p.x, p.y);
    }
    super.doShowComponent(status);
    // Each show with status true sets focus and starts the fetch in mListData again.
    if (status)
    {
      initFocus();
      mListData.start();
    }
  }

  /**
   * Finds a position next to the focused item where the dialog is not obscured.
   *
   * @return the dialog position
   */
  private Point getAutoPosition()
  {
    // Used as is when no item has focus.
    Point lovPosition = new Point(0, 0); //default for window at 0,0
    UICommon focusUICommon = getDispatcher().getFocusOwner();
    if(focusUICommon != null)
    {
      IView v = focusUICommon.getView();
// getPostion is relative to parent
      Point widgetPosition = (Point)v.getProperty(ID.LOCATION);
      Dimension widgetSize = (Dimension)v.getProperty(ID.SIZE);
      Container widgetWindow = (Container)v.getProperty(ID.UI_PARENT);
      Container lovWindow = getComponent().getParent();
      Dimension lovSize = getComponent().getSize();
      Point windowPosition = lovWindow.getLocation();

      // The size of the window's own parent is the area the dialog must fit inside, and
      // windowPosition is its offset within that area.
      Dimension windowSize = lovWindow.getParent().getSize();
      // shift the widget position by the offsets of its enclosing containers
      while((widgetWindow != lovWindow) && (widgetWindow != null))
      {
        Point containerPos = widgetWindow.getLocation();
        widgetPosition.x += containerPos.x;
        widgetPosition.y += containerPos.y;
        widgetWindow = widgetWindow.getParent();
      }
//Try to place ListValue Window Underneath.
      lovPosition.x = widgetPosition.x;
      lovPosition.y = widgetPosition.y + widgetSize.height;
      if(lovUnobscured(lovPosition, lovSize, windowPosition, windowSize))
        return lovPosition;
//Try to place ListValue Window above.
      lovPosition.x = widgetPosition.x;
      lovPosition.y = widgetPosition.y - lovSize.height;
      if(lovUnobscured(lovPosition, lovSize, windowPosition, windowSize))
        return lovPosition;
//Try to place ListValue Window Right.
      lovPosition.x = widgetPosition.x + widgetSize.width;
      lovPosition.y = widgetPosition.y;
      if(lovUnobscured(lovPosition, lovSize, windowPosition, windowSize))
        return lovPosition;
//Try to place ListValue Window Left.
      lovPosition.x = widgetPosition.x - lovSize.width;
      lovPosition.y = widgetPosition.y;
      if(lovUnobscured(lovPosition, lovSize, windowPosition, windowSize))
        return lovPosition;
//otherwise place ListValue Window at the upper left init the app frame.
      lovPosition.x = -windowPosition.x;
      lovPosition.y = -windowPosition.y;
      return lovPosition;
    }
    return lovPosition;
  }

  /**
   * Method getHandlerClassId.
   * @return int
   */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  protected ListView getTable()
  {
    return mTable;
  }

  private void initFocus()
  {
    // In long-list mode OK is disabled, so focus starts in the find field, where Enter runs a
    // find.
    if (isLongList())
      mFindField.requestFocus();
    else
      getTable().requestFocus();
  }

  /**
   * Method isLongList.
   * @return boolean
   */
  private   final   boolean isLongList()
  {
    return mLongList;
  }

  /**
   * For KeyPressed events on the table, KEY_ENTER must be
   * trapped here so that its default behavior is suppressed,
   * allowing KEY_ENTER to only be used for row selection.
   *
   * @param ke
   */
  public void keyPressedImpl(KeyEvent ke)
  {
    // Enter in the find field runs a find and is consumed. Enter on any other non-button source is
    // retargeted to OK, while buttons keep their own Enter handling.
    int keyId = ke.getKeyCode();
    Object source = ke.getSource();
    if (keyId == KeyEvent.VK_ENTER)
    {
      if (source == mFindField)
      {
        doLOVFind();
        ke.consume();
      }
      else if (!(source instanceof PushButton))
        retargetKeyEvent(mOKButton);
    }
    else if (source == getTable())
    {
      // In normal mode, Backspace or Delete on the table sends message 453 with no value as a
      // blocking call, showing the working message in the title meanwhile.
      if (!isLongList() &&
        (keyId == KeyEvent.VK_BACK_SPACE || keyId == KeyEvent.VK_DELETE))
      {
        String oldTitle = mDialog.getTitle();
        mDialog.setTitle(oldTitle + " (" +
          getDispatcher().getWorkingMsg() + ")");
        oracle.forms.engine.Message fm =
          new oracle.forms.engine.Message(this,
            453,
            null);
        getDispatcher().onMessage(fm, Runform.SEND_BLOCK);
        mDialog.setTitle(oldTitle);
      }
      else if (ke.getKeyChar() == KeyEvent.VK_TAB || ke.getKeyChar() ==
        KeyEvent.VK_ENTER || ke.getKeyChar() == '\r' ||
        ke.isAltDown() || keyId == KeyEvent.VK_LEFT || keyId ==
        KeyEvent.VK_RIGHT || keyId == KeyEvent.VK_UP || keyId ==
        KeyEvent.VK_DOWN || keyId == KeyEvent.VK_HOME || keyId ==
        KeyEvent.VK_END || keyId == KeyEvent.VK_PAGE_UP || keyId ==
        KeyEvent.VK_PAGE_DOWN)
      {
      }
      else
      {
        // Any key on the table outside the listed navigation, Tab, Enter and Alt keys is consumed.
        ke.consume();
      }
    }
    // Runs for every key, including consumed ones.
    super.keyPressedImpl(ke);
  }

  public  void keyTypedImpl(KeyEvent ke)
  {
    // Only characters other than Tab, Backspace and Enter, typed on the table in normal mode, are
    // forwarded.
    if (ke.getKeyChar() != KeyEvent.VK_TAB &&
        ke.getKeyChar() != KeyEvent.VK_BACK_SPACE &&
        ke.getKeyChar() != KeyEvent.VK_ENTER && ke.getKeyChar() !=
        '\r' && !isLongList() && ke.getSource() ==
        getTable())
    {

      String oldTitle = mDialog.getTitle();
      mDialog.setTitle(oldTitle + " (" +
        getDispatcher().getWorkingMsg() + ")");
      // The Point packs the character code into x and the modifiers into y; typing 'a' with no
      // modifiers sends (97, 0).
      Message fm = new Message(this,
        452,
        new Point((int)ke.getKeyChar(), ke.getModifiers()));
      getDispatcher().onMessage(fm, Runform.SEND_BLOCK);
      // The blocking send can leave mDialog null, and then the title is not restored.
      if (mDialog == null)
      {
        return;
      }
      else
      {
        mDialog.setTitle(oldTitle);
      }

    }
  }

  /**
   * Method listProperties.
   * @param textstream
   * @param description
   */
  public void listProperties(PrintStream textstream, String description)
  {
    // Writes nothing to the stream.
    return;
  }

  /**
   * Method lovUnobscured.
   * @param windowPosition
   * @param windowSize
   * @param screenOffset
   * @param screenSize
   * @return boolean
   */
  private final  boolean lovUnobscured(Point windowPosition, Dimension windowSize, Point screenOffset, Dimension screenSize)
  {
    // Adds the offset to the proposed position and checks all four edges against the area.
    // Example: position (100,70), offset (10,10) and size 200x150 span x 110 to 310 and y 80 to
    // 230, which fit in 800x600, so the result is true.
    return (windowPosition.x+screenOffset.x >= 0) &&
      (windowPosition.y+screenOffset.y >= 0) &&
      (windowPosition.x+screenOffset.x+windowSize.width <= screenSize.width) &&
      (windowPosition.y+screenOffset.y+windowSize.height <= screenSize.height);
  }

  public   void mouseClicked(MouseEvent ev)
  {
    // A double click on the table selects its row in normal mode; super sees every click.
    if (getDispatcher() == null) return;

    if(ev.getSource() == getTable() && ev.getClickCount()>1)
    {
      if (!isLongList())
        doLOVSelect();
    }

    super.mouseClicked(ev);
  }

  public synchronized void onCreate(Runform runform, Message mesg)
  {
    // properties / methods of this class
    int propertyNumber;
    Object propertyValue;
    // loop index
    int i;
    // user interface elements of this class
    Container lovFindPanel = new LWContainer();
    Container lovButtonPanel = new ButtonBar();
    Container lovFindButtonPanel;
    Container lovOKCancelButtonPanel;
    // layout for this container
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    Color color;
    int numDataProperties;
    numDataProperties = mesg.size();

    // super runs first, then the dialog is created and set as the component before any widget or
    // property is touched.
    super.onCreate(runform, mesg);
    mDialog = createDialog(runform.getFrame(), true);
    mDialog.addComponentListener(this);
    // configure the content
    getContent().setLayout(mDialogLayout);
    // configure at this level
    setResizable(true);
    setAutoSize(false);
    setAutoCenter(false);
    setComponent(mDialog);
    mLongListPanel = new LWContainer();
    // creation of sub-components
    mTable = new ListView(mListData, mListData);
    // The table starts with row 0 selected and focused before any data arrives.
    mTable.addKeyListener(this);
    mTable.addMouseListener(this);
    mTable.setNullText(".....");
    mTableScroller = new ScrollBox(mTable, 0, 0);
    mTable.setSelectedRow(0);
    mTable.setFocusedRow(0);
    mFindLabel = new LWLabel();
    mFindField = new LWTextField();
    mFindField.addKeyListener(this);
    mFindButton = new PushButton("x");
    mFindButton.addActionListener(this);
    mFindButton.addKeyListener(this);
    mOKButton = new PushButton("x");
    mOKButton.addActionListener(this);
    mOKButton.addKeyListener(this);
    mCancelButton = new PushButton("x");
    mCancelButton.addActionListener(this);
    mCancelButton.addKeyListener(this);
    // update properties
    for (i = 0; i < numDataProperties; i++)
    {
      // Properties are applied only after every widget exists, because several cases write to the
      // table, field and buttons.
      propertyNumber = mesg.getPropertyAt(i);
      propertyValue = mesg.getValueAt(i);
      switch (propertyNumber)
      {
        case 106 :
          // convert string to possibly include mnemonics
          String labelText = processLabel((String)propertyValue,
            mCancelButton);
          // update the button caption
          mCancelButton.setLabel(labelText);
          break;
        case 112 :
          // The same processed text becomes both the find label and the find button caption.
          labelText = processLabel((String)propertyValue,
            mFindButton);
          mFindLabel.setText(labelText);
          mFindButton.setLabel(labelText);
          break;
        case 119 :
          // convert string to possibly include mnemonics
          labelText = processLabel((String)propertyValue,
            mOKButton);
          // update the button caption
          mOKButton.setLabel(labelText);
          break;
        case 129 :
          // dialog window title
          mDialog.setTitle((String)propertyValue);
          break;
        case 146 :
          // The foreground color also becomes the table's selection background, and the background
          // color below becomes its selection foreground, so selected rows show swapped colors.
          // Both are then passed to onUpdate.
          color =
            getDispatcher().getColorEntry(((Integer)propertyValue).intValue());
          mFindField.setForeground(color);
          mTable.setForeground(color);
          mTable.setSelectBackground(color);
          onUpdate(propertyNumber, propertyValue);
          break;
        case 147 :
          color =
            getDispatcher().getColorEntry(((Integer)propertyValue).intValue());
          mFindField.setBackground(color);
          mTable.setBackground(color);
          mTable.setSelectForeground(color);
          onUpdate(propertyNumber, propertyValue);
          break;
        case 447 :
          // The metrics come from the dialog font at this point. Columns defined earlier in the
          // message are not autosized, because the flag is still false then.
          mAutosizeCols = ((Boolean)propertyValue).booleanValue();
          mFontMetrics = mDialog.getFontMetrics(mDialog.getFont());
          break;
        case 448 :
          defineColumn((Message)propertyValue);
          break;
        case 455 :
          // The label text must be stored before setLongList, which builds the LongLabel from it.
          setLongListLabel((String)propertyValue);
          setLongList(true);
          break;
        default :
          onUpdate(propertyNumber, propertyValue); // default handler
          break;
      }
    }
    // data layout
    lovFindPanel.setLayout(gridbag);
    // find label constraints
    c.insets.top = 0;
    c.insets.bottom = 0;
    c.insets.left = 0;
    c.insets.right = 0;
    // setConstraints stores a copy, so c can be changed and reused for the later components.
    c.fill = c.NONE;
    c.gridwidth = 1;
    gridbag.setConstraints(mFindLabel, c);
    // Place OK/Cancel buttons into a container panel
    lovOKCancelButtonPanel = new ButtonBar();
    lovFindButtonPanel = new ButtonBar();
    lovOKCancelButtonPanel.add(mOKButton);
    lovOKCancelButtonPanel.add(mCancelButton);
    lovFindButtonPanel.add(mFindButton);
    lovButtonPanel.add(lovOKCancelButtonPanel);
    lovButtonPanel.add(lovFindButtonPanel);
    // If the reading direction is set to RTL (right-to-left),
    // then put things in the opposite order.
    if (getDirection() == 2)
    {
      // For right-to-left, the field is added before the label and given RELATIVE width;
      // left-to-right adds the label first and gives the field REMAINDER.
      mTable.setReadingDirection(LWComponent.READING_DIRECTION_RIGHT_TO_LEFT);
      // find label and find field
      c.fill = c.HORIZONTAL;
      c.gridwidth = GridBagConstraints.RELATIVE;
      c.weightx = 1.0;
      gridbag.setConstraints(mFindField, c);
      lovFindPanel.add(mFindField);
      lovFindPanel.add(mFindLabel);
    }
    else
    {
      mTable.setReadingDirection(LWComponent.READING_DIRECTION_LEFT_TO_RIGHT);
      // find label and find field
      c.fill = c.HORIZONTAL;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      gridbag.setConstraints(mFindField, c);
      lovFindPanel.add(mFindLabel);
      lovFindPanel.add(mFindField);
    }
    // pad the panels with some breathing room
    c.insets.top = 5;
    c.insets.bottom = 5;
    c.insets.left = 5;
    c.insets.right = 5;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = c.HORIZONTAL;
    c.weighty = 0.0;
    // put the find label and field into the the layout
    mDialogLayout.setConstraints(lovFindPanel, c);
    mDialogLayout.setConstraints(mLongListPanel, c);
    // put the scroller around the table and add it
    c.fill = c.BOTH;
    c.weighty = 1.0;
    mDialogLayout.setConstraints(mTableScroller, c);
    // add the buttons - don't stop the row
    c.gridwidth = 1;
    c.fill = c.NONE;
    c.weighty = 0;
    c.anchor = c.CENTER;
    mDialogLayout.setConstraints(lovButtonPanel, c);
    // Add all components into the container - Longlist before regular label
    getContent().add(mLongListPanel);
    getContent().add(lovFindPanel);
    getContent().add(mTableScroller);
    getContent().add(lovButtonPanel);
    mDialog.validate();

    // OK becomes the default button and Cancel the cancel button, each registered only after
    // layout.
    mOKButton.setDefault(true);
    setCancelButton(mCancelButton);
  }

  public synchronized void onDestroy()
  {
    // Cleanup runs only while the fetch is still alive, and here stopFetching is given false
    // instead of true. super always runs.
    if(mListData.isAlive())
    {
      mListData.stopFetching(false);
      disposeDialog();
    }
    super.onDestroy();
  }

  /**
   * Method onGet.
   * @param msgArg
   */
  public synchronized void onGet(Message msgArg)
  {
    return;
  }

  /**
   * Method onRegister.
   * @param classId
   */
  public synchronized void onRegister(int classId)
  {
    // Writes the static id, so it applies to every instance.
    sHandlerClassId = classId;
  }

  /**
   * Method onUpdate.
   * @param propertyId
   * @param propertyValue
   * @return boolean
   */
  public synchronized boolean onUpdate(int propertyId,
    Object propertyValue)
  {
    // check each property
    switch (propertyId)
    {
      // This case sets the flag but does not return, so property 135 still goes to super and the
      // switch below.
      case 135:
        mAutoPosition = false;
        break;
    }
    // Properties that super handles return true here; the rest fall to the cases below.
    if (super.onUpdate(propertyId, propertyValue))
      return true;
    else
    {
      switch (propertyId)
      {
        case 122 :
          // Each row-data update writes at the cursor and advances it. A start of 9 puts three
          // successive rows at 9, 10 and 11.
          mListData.setRowData(mUpdateRowStart, (String[])propertyValue);

          mUpdateRowStart++;
          mUpdateRowNumRows--;
          return true;

        case 446 :
          mListData.setRowCount(((Integer)propertyValue).intValue());

          // A nonzero count selects, focuses and scrolls to the first row and ends long-list mode;
          // a count of zero changes neither.
          if (mListData.getRowCount() != 0)
          {
            getTable().setSelectedRow(0);
            getTable().setFocusedRow(0);
            getTable().setFirstRowOnScreen(0);

            if (isLongList())
              setLongList(false);
          }

          return true;
        case 450:
          mListData.stopFetching(true);
          disposeDialog();
          // The incoming row is one-based, and sendLOVSelectionEvent adds back the one removed
          // here, so 3 goes out as 3.
          sendLOVSelectionEvent(((Integer)propertyValue).intValue() - 1);

          //This property is the row number of selection,
          //here will send it out through Event
          return true;

        case 451 :
          // The batch arrives either as a Point (x is the one-based start, y the count) or as two
          // successive Integers, start then count. Point(10,5) gives start 9 and 5 rows.
          if (mWaitonInteger == 1)
          {
            mWaitonInteger = 0;
            mUpdateRowNumRows = ((Integer)propertyValue).intValue();
          }
          else
          {
            if (propertyValue instanceof Integer)
            {
              mWaitonInteger = 1;
              mUpdateRowStart = ((Integer)propertyValue).intValue() - 1;
            }
            else
            {
              mUpdateRowStart = ((Point)propertyValue).x - 1;
              mUpdateRowNumRows = ((Point)propertyValue).y;
            }
          }

          return true;

        case 454 :
          // Replaces the find field's text.
          mFindField.setText((String)propertyValue);
          return true;
        case 456 :
          // Ends long-list mode if it is active; otherwise nothing changes.
          if (isLongList())
            setLongList(false);
          return true;

        default:
          return false;
      }
    }
  }

  /**
   * Method sendLOVSelectionEvent.
   * @param selectRow
   */
  protected void sendLOVSelectionEvent(int selectRow)
  {
    // Converts the zero-based row back to one-based, so row 0 is sent as 1.
    Message fm = new Message(this, 450, new Integer(selectRow + 1));
    getDispatcher().onMessage(fm, Runform.SEND_BLOCK);
  }

  /**
   * Method setLongList.
   * @param longList
   */
  private   final   void setLongList(boolean longList)
  {
    // Turning the mode on builds a new label from mLongListLabelString with wrapping locked and
    // disables OK. Turning it off removes any label, enables OK and validates the dialog.
    mLongList = longList;
    if (longList)
    {
      mLongLabel = new LongLabel(WordWrapper.getTextWrapper(),
        mLongListLabelString);
      mLongLabel.setPreferredAspectRatio(0.0f);
      mLongLabel.setWrappingLocked(true);
      mLongListPanel.add(mLongLabel);
      mOKButton.setEnabled(false);
    }
    else
    {
      if(mLongLabel != null)
      {
        mLongListPanel.remove(mLongLabel);
        mLongLabel = null;
      }
      mOKButton.setEnabled(true);
      mDialog.validate();
    }
  }

  /**
   * Method setLongListLabel.
   * @param longListLabel
   */
  private final void setLongListLabel(String longListLabel)
  {
    // Read only when setLongList(true) builds the label, so it must be set first.
    mLongListLabelString = longListLabel;
  }
}
