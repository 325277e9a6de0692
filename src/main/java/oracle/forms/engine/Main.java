package oracle.forms.engine;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.ActiveEvent;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import oracle.ewt.ColorScheme;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenuSeparator;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.painter.FixedImagePainter;
import oracle.ewt.swing.JBufferedApplet;
import oracle.ewt.swing.JBufferedFrame;
import oracle.forms.registry.MessageManager;
import oracle.forms.test.Test;
import oracle.forms.ui.FormMouseGrabProvider;
import oracle.forms.ui.mdi.MDIContainer;
import oracle.forms.ui.mdi.MDIUtils;
import oracle.forms.ui.mdi.MDIWindowMenu;

import sun.applet.AppletViewer;

/**
 * This class is the main component for the browser environment.
 * It is a client component in the three-tier model.
 * It is typically launched inside a web browser.
 */
public class Main
        extends JBufferedApplet
        implements Test,
        java.awt.event.ActionListener,
        ComponentListener, WindowListener {
    // Clients hold references to all started Runforms.
    protected Vector mClientList = new Vector();
    protected static final String APP_ARG = "serverApp";
    protected static final String ARGS_ARG = "serverArgs";
    protected static final String PORT_ARG = "serverPort";
    protected static final String HOST_ARG = "serverHost";
    protected static final String BROWSER_ARG = "clientBrowser";
    protected static final String DPI_ARG = "clientDPI";
    protected static final String MODE_ARG = "connectMode";
    protected static final String REGISTRY_PATH_ARG = "registryPath";
    protected static final String SEPARATE_FRAME = "separateFrame";
    protected static final String COLOR_SCHEME = "colorScheme";
    protected static final String LOOKANDFEEL = "lookAndFeel";
    protected static final String SPLASHSCREEN = "splashScreen";
    protected static final String LOGO = "logo";
    protected static final String BACKGROUND = "background";
    protected static final String WEBFORMS_TITLE = "webformsTitle";
    protected static final String DEFAULT_TITLE =
            "Acme Developer Forms Runtime - Web";
    protected static final String APP_UI_PREFS_COLORTABLE = "colorTable";
    protected static final String NETWORK_STATS = "networkStats";
    protected static final String DARK_LOOK = "darkLook";
    protected static final String HEARTBEAT = "heartBeat";
    protected static final String SERVER_USER_PARAMS = "serverUserParams";
    protected static final String IMAGEBASE = "imageBase";
    /** Parameter name: whether tabs on labels are left untruncated.
     */
    public static final String DONTTRUNCATETABS = "dontTruncateTabs";
    /** Parameter name for the latency check.
     */
    public static final String LATENCY_CHECK = "latencyCheck";
    private static final int CASCADE_DELTA_X = 20;
    private static final int CASCADE_DELTA_Y = 20;
    private static boolean sSplashScreenRunning = false;
    private static FormsImageLoader sImageLoader;
    private boolean mDispatcherRunning = false;
    private DesktopContainer mDesktop;
    private MDIContainer mMDIContainer;
    private java.awt.Frame mFrame;
    private FormMouseGrabProvider mMouseGrab;
    private boolean mMouseGrabAdded = false;
    // Flag to indicate whether to display network statistics or not.
    private boolean mShowNetStats;
    private boolean mSeparateFrame;
    // Oracle LookAndFeel instead of the Generic one, set from the
    // lookAndFeel applet parameter.
    private boolean mOracleLF;
    private boolean mDarkLook;
    private LWPopupMenu mWindowPopup;
    private MessageManager mMsgManager;
    private Locale mLocale;
    // Only this one does not get reinitialized
    private java.awt.Frame mAppletFrame;
    // Set once event dispatching has been attempted.
    private boolean mAlreadyTriedDispatching;
    private String mProxyHost;
    private int mProxyPort;
    private boolean mDesktopRemoved = false;
    // Keep track of whether parent window is currently active.
    private boolean mParentWindowActive = true;

    public void stop() {
        super.stop();
    }

    /**
     * This is not inside Runform.destroy because we only
     * want to close the desktop if this was the last runform
     */
    protected synchronized void destroyRunform(Runform client) {
        // Stop the runform
        client.shutdownRunform();
        // Remove from the Client list.
        mClientList.removeElement(client);
        // Once the last runform is gone, isRunning() turns false, which ends the dispatchEvents
        // loop and lets a later start() initialize again.
        if (mClientList.size() == 0)
            mDispatcherRunning = false;
        // The desktop is torn down only when the last client leaves and that client reports no
        // error. Setting mDesktopRemoved below makes initLocals clear the containers again on the
        // next initDesktop.
        if (mClientList.size() == 0)
            if (!client.hasErrorOccured()) {
                // If it's open, that means close down the desktop
                getMDIContainer().removeAll();
                getMDIContainer().validate();
                // Now remove all components from ourself
                removeAll();
                // Flag that we have changed the state of the component
                // for the next reinitialization.
                mDesktopRemoved = true;
                // Now destroy
                exitApplet();
            }

    }

    /**
     * Create the default menubar for this applet
     * @return A default LWMenuBar
     */
    public LWMenuBar createDefaultMenuBar() {
        LWMenuBar mb = new LWMenuBar();
        // System menu colours are applied only for the Generic look; with mOracleLF the look and
        // feel supplies its own.
        if (!hasOracleLF()) {
            mb.setForeground(java.awt.SystemColor.menuText);
            mb.setBackground(java.awt.SystemColor.menu);
        }
        mb.add(getWindowMenu());
        return mb;
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Return the requested custom image.
     */
    public Image getCustomImage(final String fileName) {
        return FormsImageLoader.getCustomImage(fileName);
    }

    /**
     * Retrieve the image named by an applet parameter. A value of "no"
     * yields no image.
     *   @param paramName Applet Parameter Name
     *   @param defaultImage A default image to return if param is not set.
     */
    public Image getParamImage(final String paramName,
                               final String defaultImage) {
        String iName;
        Image im = null;
        iName = getParameter(paramName);
        // An unset or empty parameter falls back to defaultImage, and a null default gives no
        // image. The value "no" in any case suppresses the image even when a default exists; for
        // example background=no leaves the desktop unfilled.
        if (iName == null || iName.equals("")) {
            if (defaultImage != null) {
                im = getDefaultImage(defaultImage);
            }
        } else {
            if (!iName.equalsIgnoreCase("no")) {
                im = getCustomImage(iName);
            }
        }
        return im;
    }

    public void componentResized(ComponentEvent e) {
        // Hitting the applet frame now is legal because
        // its size is set for us.
        mAppletFrame.removeComponentListener(this);
        tryDispatching();
    }

    public void componentHidden(ComponentEvent e) {
    }

    public LWMenuItem getCascadeMenuItem() {
        // The Cascade Menu Item.
        LWMenuItem cascade =
                new LWMenuItem(mMsgManager.getMessage("MENUCASCADE", mLocale));
        // Labels come from mMsgManager for mLocale, so initDesktop must have set both before any
        // menu item is built.
        cascade.addActionListener(this);
        cascade.setActionCommand("CASCADE");
        return cascade;
    }

    // WindowListener implementation.
    public void windowClosing(WindowEvent e) {
        // With no runform running, the frame is disposed at once. Otherwise each runform's root
        // window is asked to close, and the frame stays until that completes.
        if (!isRunning())
            mFrame.dispose();
        else
            // Apply the close on the applet level
            mdiClosing();
    }

    /**
     *  Initialize the applet's graphic environment.
     */
    private void initDesktop()
            throws Exception {
        // Initialize local variables.
        initLocals();
        // initLocals must run first. It clears components left from a previous run and resets the
        // flags that the parameter parsing below only ever sets to true.
        mLocale = Locale.getDefault();
        mMsgManager =
                new MessageManager("oracle.forms.engine.RunformBundle");
        // DarkLook
        String iLook = getParameter(DARK_LOOK);
        // Only "true", in any case, enables the dark look; any other value leaves it off.
        if (iLook != null && iLook.equalsIgnoreCase("true"))
            mDarkLook = true;

        // Pluggable LookAndFeel
        iLook = getParameter(LOOKANDFEEL);
        // Only Generic or Oracle, in any case, is accepted, and the name is normalized to the
        // exact spelling passed to setLookAndFeelByName. Any other value throws, and start() then
        // prints the error and returns with isRunning() false.
        if (iLook != null && !iLook.equals("")) {
            if (iLook.equalsIgnoreCase("Generic")) {
                iLook = "Generic";
            } else if (iLook.equalsIgnoreCase("Oracle")) {
                iLook = "Oracle";
                mOracleLF = true;
            } else {
                showStatus("Illegal argument for lookAndFeel applet parameter");
                throw new IllegalArgumentException("Illegal argument for lookAndFeel applet parameter");
            }
        } else
            iLook = "Generic";  // Default is Generic.
        try {
            UIManager.setLookAndFeelByName(iLook);
        } catch (Exception e) {
            throw e;
        }

        // Pluggable Color Scheme
        String colorScheme = getParameter(COLOR_SCHEME);
        // ColorScheme input only apply to Oracle LookandFeel.

        if ((mOracleLF) &&
                (colorScheme != null) &&
                (!colorScheme.equals(""))) {
            // colorScheme is read only with mOracleLF. The name must be in this fixed list and
            // also among the schemes the look and feel reports; a miss in either throws
            // IllegalArgumentException.
            boolean found = false;
            if (colorScheme.equalsIgnoreCase("Teal") ||
                    colorScheme.equalsIgnoreCase("Titanium") ||
                    colorScheme.equalsIgnoreCase("Red") ||
                    colorScheme.equalsIgnoreCase("Khaki") ||
                    colorScheme.equalsIgnoreCase("Blue") ||
                    colorScheme.equalsIgnoreCase("Olive") ||
                    colorScheme.equalsIgnoreCase("Purple")) {
                LookAndFeel lnf = UIManager.getLookAndFeel();
                ColorScheme[] cs = lnf.getColorSchemes();
                for (int i = 0; i < cs.length; i++) {
                    if (cs[i].getName().equalsIgnoreCase(colorScheme)) {
                        lnf.setDefaultColorScheme(cs[i]);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                showStatus("Illegal argument for colorScheme applet parameter");
                throw new IllegalArgumentException("Illegal argument for colorScheme applet parameter");
            }
        }

        // The image loader must be bound to this applet before the splash, logo and background
        // images below are loaded.
        sImageLoader = FormsImageLoader.setApplet(this);
        // Splashscreen
        initSplashscreen();
        mDesktop = new DesktopContainer();
        // The dark look takes darker shades of the Oracle look's colour scheme.
        if (mDarkLook && mOracleLF)
            mDesktop.setBackground(mDesktop.getBackground().darker());
        // getLogo depends on mOracleLF, so this must follow the look-and-feel parsing.
        mMDIContainer = new MDIContainer(mDesktop, getLogo());
        mMDIContainer.setDefaultMenuBar(createDefaultMenuBar());
        mMDIContainer.setDefaultHorizontalToolBar(null);
        mMDIContainer.setDefaultVerticalToolBar(null);
        mMDIContainer.setDefaultStatusBar(null);

        // Img reloc
        setupBackgroundImage(getDesktop());

        // Once the provider has been installed on the applet, the same instance is reused across
        // restarts.
        if (!mMouseGrabAdded) {
            mMouseGrab = new FormMouseGrabProvider();
        }
        String title = getParameter(WEBFORMS_TITLE);
        if (title == null || title.equals(""))
            title = DEFAULT_TITLE;

        String separateFrame = getParameter(SEPARATE_FRAME);
        // A separate frame is used only when the parameter is "true", in any case, and the applet
        // is not inside the applet viewer (mAppletFrame null).
        if (separateFrame != null &&
                !separateFrame.equals("") &&
                separateFrame.equalsIgnoreCase("True") && mAppletFrame == null) {

            // Start our own frame
            final java.awt.Frame frm = new oracle.ewt.swing.JBufferedFrame();
            ((JBufferedFrame) frm).setMouseGrabProvider(mMouseGrab);
            frm.setLayout(new java.awt.BorderLayout());
            frm.add("Center", mMDIContainer);
            mSeparateFrame = true;

            frm.setBounds(getBounds());
            mFrame = frm;
            mFrame.setTitle(title);
            mFrame.setVisible(true);
            mFrame.addWindowListener(this);
            mFrame.setSize(getSize());
        } else {
            // setMouseGrabProvider works only once
            if (!mMouseGrabAdded) {
                setMouseGrabProvider(mMouseGrab);
                mMouseGrabAdded = true;
            }
            // Add it to the applet
            setLayout(new java.awt.BorderLayout());
            add("Center", mMDIContainer);

            // Now we need to reference the frame that we're in
            java.awt.Component parent = mMDIContainer.getParent();
            // Walks up to the nearest enclosing Frame, so window events and the title apply to the
            // window holding the applet.
            while (parent != null && !(parent instanceof java.awt.Frame))
                parent = parent.getParent();
            mFrame = (java.awt.Frame) parent;
            // A restart finds the same frame, which must not get this listener twice.
            mFrame.removeWindowListener(this);
            mFrame.addWindowListener(this);
            // The AWT menubar is cleared because menus are drawn by the MDI container's LWMenuBar.
            mFrame.setMenuBar(null);
            mFrame.setTitle(title);
        }

        // Handle the statistical visibility.
        String iStats = getParameter(NETWORK_STATS);
        // Any value, even "false" or empty, turns statistics on; only an absent parameter leaves
        // them off.
        if (iStats != null)
            mShowNetStats = true;
    }

    public boolean useSeparateFrame() {
        return mSeparateFrame;
    }

    /**
     * Shutdown all Runforms if we are acting like a separate frame
     */
    public void mdiClosing() {
        // OK close with server first
        for (Enumeration e = mClientList.elements(); e.hasMoreElements();) {
            Runform run = (Runform) e.nextElement();
            MessageHandler rootWindow = run.getRootWindow();
            // Runforms without a root window get no close message.
            if (rootWindow != null)
                // Send a close message to the root window
                run.onMessage(Message.newMessage(rootWindow, 216, Boolean.TRUE), Runform.SEND_BLOCK);
        }
    }

    public FormMouseGrabProvider getCursorGrabProvider() {
        return mMouseGrab;
    }

    /**
     * Main client creation and startup.
     *
     * @see Main#destroyRunform
     */
    protected void createRunform(Runform client) {
        // Does nothing when not running, so a start() whose initDesktop failed creates no client.
        if (isRunning()) {
            // For some dynamic additions, or for the initial form
            Runform run = newRunform(this, client);
            // Add to client list
            mClientList.addElement(run);
            run.startRunform();
        }
    }

    public void exitSplashscreen() {
        // The flag is static and shared by every applet instance in the VM, so at most one splash
        // is tracked, and a second exit call does nothing.
        if (sSplashScreenRunning) {
            Splashscreen.exitSplashscreen();
            sSplashScreenRunning = false;
        }
    }

    /**
     * Starts and runs the applet.
     */
    public final void start() {
        try {
            // The com.ms.security classes are looked up by name. Where they are absent, the
            // ClassNotFoundException is ignored and no permission is asserted.
            Class policyEngineClass = Class.forName("com.ms.security.PolicyEngine");
            if (policyEngineClass != null)
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (ClassNotFoundException ex) {
        }
        // Support for swing applet
        correctSize();
        if (!isRunning()) {
            {
                // Signal status that we have spawned
                mDispatcherRunning = true;
                // Continue to initialize our appearance

                try {
                    initDesktop();
                } catch (Exception e) {
                    System.out.println("Following Exception occured: " + e);
                    e.printStackTrace(System.out);
                    mDispatcherRunning = false;
                    return;
                }
                // Ok.. now we can instantiate the objects.
                // For some dynamic additions, or for the initial form
                createRunform(null);
            }
        }
    }

    public boolean isParentWindowActive() {
        return mParentWindowActive;
    }

    public String getAppletInfo() {
        return "Web Developer, Forms Java Client v6.0\n" +
                "Copyright (c) Acme Corporation 1998.  All Rights Reserved.";
    }

    /**
     * Returns a client subclass for instantiation
     * @return A new Runform (possibly a subclass)
     */
    protected Runform newRunform(Main newParent, Runform client) {
        return new Runform(newParent, client);
    }

    public Image getDefaultImage(String imageName) {
        return FormsImageLoader.getDefaultImage(imageName);
    }

    public final boolean hasDarkLook() {
        return mDarkLook;
    }


    // Tile Horizontal Menu Item.
    public LWMenuItem getTileHMenuItem() {
        LWMenuItem item =
                new LWMenuItem(mMsgManager.getMessage("MENUTILEH", mLocale));
        item.addActionListener(this);
        item.setActionCommand("TILEH");
        return item;
    }

    public boolean isRunning() {
        return mDispatcherRunning;
    }


    // Tile Vertical Menu Item.
    public LWMenuItem getTileVMenuItem() {
        LWMenuItem item =
                new LWMenuItem(mMsgManager.getMessage("MENUTILEV", mLocale));
        item.addActionListener(this);
        item.setActionCommand("TILEV");
        return item;
    }

    // Window Menu
    public LWMenu getWindowMenu() {
        // The popup is built once per initDesktop, since initLocals clears mWindowPopup. Each call
        // still returns a new LWMenu wrapping that same popup.
        if (mWindowPopup == null) {
            mWindowPopup = new LWPopupMenu();
            mWindowPopup.add(getCascadeMenuItem());
            mWindowPopup.add(getTileHMenuItem());
            mWindowPopup.add(getTileVMenuItem());
            // Add separator.
            mWindowPopup.add(new LWMenuSeparator());
            mWindowPopup.add(new MDIWindowMenu(mDesktop, mWindowPopup));
        }
        LWMenu windowMenu =
                new LWMenu(mMsgManager.getMessage("MENUWINDOW", mLocale), null);
        windowMenu.setSubMenu(mWindowPopup);
        return windowMenu;

    }

    /**
     * Runs the event dispatch loop on the system event queue.
     * Only the first call does anything.
     */
    public void tryDispatching() {
        if (!mAlreadyTriedDispatching) {
            EventQueue eventQueue;
            // The flag is set before the queue is fetched, so a failed fetch is not retried. Only
            // initLocals clears it.
            mAlreadyTriedDispatching = true;
            eventQueue = null;
            try {
                eventQueue =
                        this.getToolkit().getSystemEventQueue();
            } catch (Exception iex) {
            }
            if (eventQueue != null)
                dispatchEvents(eventQueue);
        }
    }

    public Main() {
    }

    // Detect whether parent window is active or not.
    // By noting active/deactivate of parent window, it allows us to
    // differential between mouse move/button actions when inside the parent or outside.
    public void windowActivated(WindowEvent e) {
        mParentWindowActive = true;
    }

    public void windowDeactivated(WindowEvent e) {
        mParentWindowActive = false;
    }

    /** Initialize splash screen. Only if not running. Uses the custom or the default splash image.
     */
    private void initSplashscreen() {
        if (sSplashScreenRunning)
            return;
        Image splashImg = getParamImage(SPLASHSCREEN, "splash");
        // No splash is shown if the image is missing or fails to load.
        if ((splashImg == null) || !ImageUtils.loadImage(splashImg))
            return;
        // Center on the screen, or use a fixed point if the screen size is unknown.
        Point pt;
        Dimension sz = getToolkit().getScreenSize();
        // pt is the screen centre; for example, a 1024x768 screen gives (512, 384).
        if (sz != null)
            pt = new Point(sz.width / 2, sz.height / 2);
        else
            pt = new Point(200, 100);
        Splashscreen.initSplashscreen(splashImg, pt);
        sSplashScreenRunning = true;
    }

    protected void exitApplet() {
        // Inside the applet viewer this ends the whole VM, and exceptions from the exit are
        // ignored. In a browser only a separate frame is disposed; an applet embedded in the page
        // is left as is.
        if (mAppletFrame != null) {
            try {
                mAppletFrame.removeAll();
                System.exit(0);
            } catch (Exception ex) {
            }
        } else if (mSeparateFrame) {
            mFrame.dispose();
        }
    }

    //
    // Applet Parameters Summary
    //
    public String[][] getParameterInfo() {
        // Type names and descriptions are localized; only the four server parameters are listed.
        String strs = mMsgManager.getMessage("STRING", mLocale);
        String ints = mMsgManager.getMessage("INTEGER", mLocale);

        String[][] info =
                {
                        // Parameter         ,Type, Description
                        {HOST_ARG, strs, mMsgManager.getMessage("SRVHOST", mLocale)},
                        {PORT_ARG, ints, mMsgManager.getMessage("SRVPORT", mLocale)},
                        {APP_ARG, strs, mMsgManager.getMessage("SRVAPP", mLocale)},
                        {ARGS_ARG, strs, mMsgManager.getMessage("SRVARGS", mLocale)},
                };
        return info;
    }

    /**
     * Called to shutdown the applet
     */
    public synchronized void destroy() {
        // Stop all forms
        while (mClientList.size() > 0) {
            Runform r = (Runform) mClientList.lastElement();
            destroyRunform(r);
        }
        mDispatcherRunning = false;
        super.destroy();
        // Cleared after super.destroy so that a later init searches for the viewer frame again.
        mAppletFrame = null;
    }

    // Applet services
    public boolean isNetStatsVisible() {
        return mShowNetStats;
    }

    public MDIContainer getMDIContainer() {
        return mMDIContainer;
    }

    public DesktopContainer getDesktop() {
        return mDesktop;
    }

    public final boolean hasOracleLF() {
        return mOracleLF;
    }

    public java.awt.Frame getFrame() {
        return mFrame;
    }

    public void correctSize() {
        // Only inside the applet viewer is the applet resized to its parent's size.
        if (mAppletFrame != null) {
            java.awt.Component comp = getParent();
            if (comp != null)
                setSize(comp.getSize());
        }
    }

    // Removes the applet viewer's label and repacks its frame
    protected void removeBanner() {
        // Only the first Label is removed; pack then shrinks the frame to fit the applet.
        Component[] comps = mAppletFrame.getComponents();
        for (int i = 0; i < comps.length; i++)
            if (comps[i] instanceof Label) {
                mAppletFrame.remove(comps[i]);
                break;
            }

        mAppletFrame.pack();
    }

    /**
     * Fills the desktop with the background image, if any.
     */
    private void setupBackgroundImage(final LWComponent desktop) {
        // Try to load from specified background param.
        Image bgnd = getParamImage(BACKGROUND, "bgnd");
        if (bgnd != null) {
            desktop.setFill(new FixedImagePainter(bgnd));
            // Width and height of -1 start loading the image at its natural size; the null
            // observer means no progress is reported.
            getToolkit().prepareImage(bgnd, -1, -1, null);
        }
    }

    public void windowClosed(WindowEvent e) {
    }

    private void initLocals() {
        // Components left from an earlier run are removed before a new desktop is added.
        if (mDesktopRemoved) {
            getMDIContainer().removeAll();
            getMDIContainer().validate();
            removeAll();
            mDesktopRemoved = false;
        }
        mOracleLF = false;
        mShowNetStats = false;
        mSeparateFrame = false;
        mDarkLook = false;
        mAlreadyTriedDispatching = false;
        mProxyHost = null;
        mProxyPort = 0;
        mWindowPopup = null;
        mFrame = null;
    }

    public void listProperties(PrintStream out, String prefix) {
    }

    public Image getLogo() {
        // With mOracleLF the logo falls back to the "oracle_logo" image; otherwise there is none
        // unless the logo parameter names one.
        if (hasOracleLF())
            return getParamImage(LOGO, "oracle_logo");
        return getParamImage(LOGO, null);
    }

    /**
     *   Main event dispatch loop.
     */
    public void dispatchEvents(EventQueue eventQueue) {
        boolean continueDispatching = true;
        // isRunning() is checked only after getNextEvent returns, so the loop ends on the first
        // event after the last runform is destroyed.
        while (continueDispatching && isRunning()) {
            try {
                AWTEvent ev = eventQueue.getNextEvent();
                Object src = ev.getSource();
                // Check if the event applies to our frame.
                if (src == mAppletFrame && ev.getID() == WindowEvent.WINDOW_CLOSING) {
                    mdiClosing();
                } else
                    // Check if the event to be dispatched is an ActiveEvent
                if (ev instanceof ActiveEvent) {
                    // If so dispatch it. This allows us to use InvokeLater...
                    ((ActiveEvent) ev).dispatch();
                } else
                    // Dispatch according to source of event.
                if (src instanceof Component)
                    ((Component) src).dispatchEvent(ev);
                else if (src instanceof MenuComponent)
                    ((MenuComponent) src).dispatchEvent(ev);
            } catch (InterruptedException e) {
                // An interrupt ends the loop while isRunning() stays true.
                continueDispatching = false;
            }
        }
    }

    /**
     * Initialize the applet and display the Runform
     */
    public void init() {
        super.init();
        requestFocus();
        try {
            // Get permissions.
            Class policyEngineClass = Class.forName("com.ms.security.PolicyEngine");
            if (policyEngineClass != null)
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (ClassNotFoundException ex) {
        }
        try {
            // We want to have a handle to this background frame so
            // that we can cleanly shutdown in
            // the event of abnormal termination.
            Component frm = this.getParent();
            // In a browser no AppletViewer is found and mAppletFrame stays null. That selects the
            // browser paths elsewhere: a separate frame is allowed and exitApplet does not end the
            // VM.
            while (frm != null) {
                if (frm instanceof AppletViewer) {
                    mAppletFrame = (java.awt.Frame) frm;
                    removeBanner();
                    // The listener makes the first resize of the viewer frame start event
                    // dispatching.
                    mAppletFrame.addComponentListener(this);
                    break;
                }
                else
                    frm = frm.getParent();
            }
        } catch (Exception ex) {
        }
    }

    /** Not used in applet run
     */
    public void componentMoved(ComponentEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void actionPerformed(ActionEvent ev) {
        // Only menu item events are handled. Any command other than CASCADE or TILEH tiles
        // vertically.
        if (!(ev.getSource() instanceof LWMenuItem))
            return;
        LWMenuItem mi = (LWMenuItem) ev.getSource();
        String ae = mi.getActionCommand();
        if (ae == null)
            return;
        // 20 and 20 are the cascade deltas passed for x and y.
        if (ae.equals("CASCADE"))
            MDIUtils.cascadeWindows(mDesktop, CASCADE_DELTA_X, CASCADE_DELTA_Y);
        else if (ae.equals("TILEH"))
            MDIUtils.tileWindowsHorizontally(mDesktop);
        else
            MDIUtils.tileWindowsVertically(mDesktop);
    }
}
