/*
 * Builds and drives a two-row status area for a form: a message row on top, and below it a row
 * that holds a lamp bar and a busy indicator side by side. onCreate assembles the components and
 * then applies the creation message through onUpdate. doAddParent attaches the area to its parent
 * canvas and applies that canvas's reading direction, which reorders the lower row. Numbered
 * commands add lamps, select a lamp, set lamp text, and set or clear the message, while
 * setStatusBarProperty feeds traffic counts, busy state, message and hint into the same widgets.
 */
package oracle.forms.handler;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.PrintStream;

import oracle.ewt.EwtContainer;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.painter.SeparatorBorderPainter;
import oracle.ewt.plaf.StatusBarUI;
import oracle.ewt.statusBar.StatusBar;
import oracle.ewt.statusBar.StatusBarTextItem;
import oracle.forms.engine.Main;
import oracle.forms.engine.MainRT;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.test.Test;
import oracle.forms.ui.StatsIndicator;
import oracle.forms.ui.StatusBarInterface;

public class FormStatusBar extends UICommon implements Test, StatusBarInterface
{
    /**
     * Static, so every instance shares the id that onRegister stores and getHandlerClassId
     * returns.
     */
    private static int sHandlerClassId = 0;
    private EwtContainer mStatusArea;
    private StatusBar mMessageBar;
    private StatusBar mLampBar;
    private StatsIndicator mBusyBar;
    // Both counts show 0 until the first of each arrives.
    private String mRoundTrips = "0";
    private String mBytesTotal = "0";
    private String mMessage;
    private String mHint;
    /**
     * Index chosen by command 349 and read by command 350, so a select must come before the text
     * it applies to.
     */
    private int mCurrentLamp = 0;
    private static final int STATUS_DELAY = 30;

    public FormStatusBar()
    {
        super.setHandler(this);
    }

    /**
     * Rebuilds the lower row with weights of 8 to 2, so the lamp bar gets about four fifths of any
     * extra width. A direction of 1 puts the lamp bar first; any other value puts the busy bar
     * first. doRemove is true when the row is already filled, so both components are taken out and
     * re-added in the new order.
     */
    private void arrangeStatusItems(Container container, byte direction, boolean doRemove)
    {
        if (doRemove)
        {
            container.remove(mLampBar);
            container.remove(mBusyBar);
        }

        container.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        // the order of lamp bar and busy bar follows the direction
        if (direction == 1)
        {
            gbc.weightx = 8.0;
            container.add(mLampBar, gbc);

            gbc.weightx = 2.0;
            container.add(mBusyBar, gbc);
        }
        else
        {
            gbc.weightx = 2.0;
            container.add(mBusyBar, gbc);

            gbc.weightx = 8.0;
            container.add(mLampBar, gbc);
        }
    }

    /**
     * The handler found for parentId is cast to FormCanvas, so the parent must be a canvas. Its
     * direction is then pushed through setDirection, which needs the bars that onCreate built.
     */
    public void doAddParent(int parentId)
    {
        MessageHandler parent = getDispatcher().getHandler(parentId);
        ((FormCanvas) parent).getPanel().add(mStatusArea);
        setDirection(((FormCanvas) parent).getDirection());
    }

    public int getHandlerClassId()
    {
        return sHandlerClassId;
    }

    public Object getStatusBarProperty(int key)
    {
        return null;
    }

    public void listProperties(PrintStream p, String indent)
    {
    }

    /**
     * The order of steps matters. The busy bar copies the message bar's item border before that
     * bar's own border is cleared. The status area takes the lamp bar's border before the lamp
     * bar's border is set to null, so one frame is drawn around both rows. onUpdate runs last
     * because the commands it applies use the bars built here.
     */
    public synchronized void onCreate(Runform dispatcher, Message message)
    {
        super.onCreate(dispatcher, message);

        mStatusArea = new EwtContainer();
        mStatusArea.setEnabled(false);
        mStatusArea.setFont(new Font("SansSerif", Font.PLAIN, 12));

        // with the Oracle look and feel the status area uses the light intensity color
        if (getDispatcher().getApplet().hasOracleLF())
            mStatusArea.setBackground(UIManager.getLookAndFeel().getDefaults().getColor(LookAndFeel.LIGHT_INTENSITY));

        mStatusArea.setLayout(new GridLayout(2, 1));

        mMessageBar = new StatusBar();
        mLampBar = new StatusBar();

        mStatusArea.add(mMessageBar);
        // The single item at index 0 is the one updateMessage writes into.
        StatusBarTextItem statusItem = new StatusBarTextItem("", -1, true);
        mMessageBar.addItem(statusItem);

        LWContainer container = new LWContainer();
        container.setBorderPainter(new SeparatorBorderPainter(1, true, SeparatorBorderPainter.SIDE_TOP));

        mBusyBar = new StatsIndicator(dispatcher, STATUS_DELAY, " ");
        StatusBarUI messageBarUI = (StatusBarUI)mMessageBar.getUI();
        mBusyBar.setBorderPainter(messageBarUI.getItemBorderPainter(mMessageBar));
        mBusyBar.setBackground(mMessageBar.getBackground());

        mStatusArea.setBorderPainter(mLampBar.getBorderPainter());

        mLampBar.setBorderPainter(null);
        mMessageBar.setBorderPainter(null);

        arrangeStatusItems(container, getDirection(), false);

        mStatusArea.add(container);

        setComponent(mStatusArea);

        onUpdate(message);
    }

    /**
     * The status bar is unregistered as the dispatcher's current one before teardown. The fields
     * are nulled afterwards, so the null checks in updateMessage then make it do nothing.
     */
    public synchronized void onDestroy()
    {
        Runform rf = getDispatcher();
        if (rf != null && rf.getCurrentStatusBar() == this)
            rf.setCurrentStatusBar(null);

        super.onDestroy();

        if (mStatusArea != null)
            mStatusArea.removeAll();

        if (mMessageBar != null)
            mMessageBar.removeAll();

        if (mLampBar != null)
            mLampBar.removeAll();

        if (mBusyBar != null)
            mBusyBar.kill();

        mMessageBar = null;
        mLampBar = null;
        mBusyBar = null;
        mStatusArea = null;
    }

    public synchronized void onRegister(int classId)
    {
        sHandlerClassId = classId;
    }

    /**
     * The superclass gets the first chance at each command. Returning false tells the caller the
     * command was not handled here.
     */
    public synchronized boolean onUpdate(int command, Object args)
    {
        if (super.onUpdate(command, args))
            return true;

        switch (command)
        {
            case 347: // add a lamp
                mLampBar.addItem(new StatusBarTextItem("", (String) args, false));
                return true;

            case 348: // set the message
                mMessage = (String) args;
                updateMessage();
                return true;

            case 349: // select the current lamp
                mCurrentLamp = ((Integer) args).intValue();
                return true;

            case 350: // set the text of the current lamp
                // An index past the end is ignored. For example, with 3 lamps, selecting 3 and
                // then setting text changes nothing.
                if (mCurrentLamp < mLampBar.getItemCount())
                    ((StatusBarTextItem) mLampBar.getItem(mCurrentLamp)).setText((String) args);
                return true;

            case 351: // show the working message
                mMessage = getDispatcher().getWorkingMsg();
                updateMessage();
                return true;

            case 352: // clear the message
                mMessage = null;
                updateMessage();
                return true;

            case 522: // remove all lamps
                if (mLampBar != null)
                    mLampBar.removeAll();
                return true;

            default:
                return false;
        }
    }

    /**
     * The same lightweight reading direction goes to both bars. The lamp bar's parent is the
     * lower-row container made in onCreate, and it is re-laid out in the new order.
     */
    protected void setDirection(byte direction)
    {
        super.setDirection(direction);

        int lwDirection = getLWDirection(direction);

        mMessageBar.setReadingDirection(lwDirection);
        mLampBar.setReadingDirection(lwDirection);

        Container container = mLampBar.getParent();
        arrangeStatusItems(container, direction, true);
    }

    public void setStatusBarProperty(int key, Object value)
    {
        switch (key)
        {
            // The busy text joins both counts as bytes then round trips. For example, 2048 bytes
            // after 5 round trips shows "2048 : 5".
            case 6: // bytes total
                mBytesTotal = ((Integer) value).toString();
                mBusyBar.setBusyText(mBytesTotal + " : " + mRoundTrips);
                break;

            case 7: // round trips
                mRoundTrips = ((Integer) value).toString();
                mBusyBar.setBusyText(mBytesTotal + " : " + mRoundTrips);
                break;

            case 8: // busy state
                Main applet = getDispatcher().getApplet();

                // Only the Boolean.TRUE instance starts the indicator. Any other value, including
                // null, takes the stop branch.
                if (value == Boolean.TRUE)
                {
                    // When the applet is a MainRT, the indicator is neither started nor stopped.
                    if (!(applet instanceof MainRT))
                        mBusyBar.start();
                }
                else
                {
                    if (!(applet instanceof MainRT))
                        mBusyBar.stop();
                }
                break;

            case 9: // message
                mMessage = (value == null) ? null : value.toString();
                updateMessage();
                break;

            case 10: // hint
                mHint = (value == null) ? null : value.toString();
                updateMessage();
                break;

            default:
        }
    }

    /**
     * A hint, when present, hides the message. With neither a hint nor a message, the item's text
     * is set to null.
     */
    public void updateMessage()
    {
        if (mMessageBar != null)
        {
            StatusBarTextItem item = (StatusBarTextItem)
                    mMessageBar.getItem(0);
            if (item != null)
            {
                if (mHint != null)
                {
                    item.setText(mHint);
                }
                else
                {
                    if (mMessage != null)
                        item.setText(mMessage);
                    else
                        item.setText(null);
                }
            }
        }
    }
}
