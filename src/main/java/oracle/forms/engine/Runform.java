/*
 * Runs one client session of a message-based form protocol. It reads applet parameters, loads the
 * registries and opens a socket, in-memory or HTTP(S) connection to the server. After a blocking
 * handshake it trades batches of property messages with the server. Incoming messages are routed
 * by action code to handler objects, which are made on demand from registry class ids and kept in
 * a table by handler id; this object is itself handler 1 and answers color, font, clipboard,
 * cursor and timing properties. Outgoing messages pass through onMessage, which lets one thread at
 * a time write to the connection and queues the rest for that thread to send afterwards.
 * startRunform must run first, since every send is dropped until it marks the dispatcher running.
 */
package oracle.forms.engine;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.bali.share.util.IntegerUtils;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.event.AnyEventListener;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.util.ClipboardProxy;
import oracle.forms.handler.ComponentItem;
import oracle.forms.handler.DialogThread;
import oracle.forms.handler.FormStatusBar;
import oracle.forms.handler.UICommon;
import oracle.forms.net.Connection;
import oracle.forms.net.HTTPConnection;
import oracle.forms.net.MemoryConnection;
import oracle.forms.net.SocketConnection;
import oracle.forms.properties.ID;
import oracle.forms.registry.MessageManager;
import oracle.forms.test.Test;
import oracle.forms.ui.IView;
import oracle.forms.ui.StatusBarInterface;

/**
*  The main Java Frames dispatcher.
*
*/
public class Runform implements MessageHandler, Test, ClipboardOwner, AnyEventListener, Runnable {

	/**
	 * Send modes for onMessage. SEND_BLOCK sends a terminal and processes the server's reply
	 * before it returns. SEND_ENQUEUE only writes the message. onMessageReal turns SEND_NEXT and
	 * SEND_DELIVER into SEND_BLOCK.
	 */
	public final static int SEND_BLOCK = 0;
	public final static int SEND_ENQUEUE = 1;
	public final static int SEND_NEXT = 2;
	public final static int SEND_DELIVER = 3;

	/**
	 * Transport selectors, chosen from the connectMode parameter and mapped to a Connection class
	 * in initConnection; the HTTP and HTTPS values are also passed on to HTTPConnection.
	 */
	public static final int RUNFORM_SOCKET_CONNECTION = 1;
	public final static int RUNFORM_JNI_CONNECTION = 2; 
	public final static int RUNFORM_HTTP_CONNECTION = 3; 
	public final static int RUNFORM_HTTPS_CONNECTION = 4; 
	public static final byte FONT_PLAIN = 0;
	public static final byte FONT_STYLE_ITALIC = 1; 
	public static final byte FONT_WEIGHT_MEDIUM = 5;
	public static final byte FONT_WEIGHT_DEMIBOLD = 6;
	public static final byte FONT_WEIGHT_BOLD = 7;
	public static final byte FONT_WEIGHT_EXTRABOLD = 8;
	public static final byte FONT_WEIGHT_ULTRABOLD = 9;
	/**
	 * Bit flags. Only LOCALESUPPORT_BIDI is ever sent, as property 290, and only when the default
	 * locale's language is ar, he or iw.
	 */
	private final static int LOCALESUPPORT_BIDI = 0x0001;            // Bi-Directional
	private final static int LOCALESUPPORT_CONTEXTUALLAYOUT = 0x0002;// Contextual Layout [like Arabic]
	private final static int LOCALESUPPORT_CONTEXTUALSHAPING = 0x0004;// Contextual Shaping
	private final static int LOCALESUPPORT_LOGICALORDER = 0x0008;    // Logical Order: Normal left-right flow
	private final static int LOCALESUPPORT_VISUALORDER = 0x0010;     // Visual Order: Layout positions mirror normal orientation
	private final static int LOCALESUPPORT_MULTIBYTE = 0x0020;       // Multibyte: Contains mix of single and multibyte data
	private static final Integer RUNFORM_VERSION = IntegerUtils.getInteger(608);
	private static int DSP_MAX_COLOR_ENTRIES = 220;
	private static final int DSP_DISPATCHER_CLASSID = 1;
	private static final int DSP_DISPATCHER_ID = 1;
	private static final int sHandlerClassId = 1;
	private static final int sHandlerId = 1;
	private static final String DSP_SYSPREFS_DFLT_FONTNAME = "defaultFontname";
	private static final String DSP_SYSPREFS_DFLT_FONTSIZE = "defaultSize";
	private static final String DSP_SYSPREFS_DFLT_FONTSTYLE = "defaultStyle";
	private static final String DSP_SYSPREFS_DFLT_FONTWEIGHT = "defaultWeight";
	private static final String DSP_SYSPREFS_APPFONTNAMES = "appFontnames";
	private static final String DSP_SYSPREFS_JAVAFONTNAMES = "javaFontnames";
	private static final String APP_UI_PREFS_LOVBUTTONS = "lovButtons";
	private static final String APP_UI_PREFS_REQFIELDVA = "requiredFieldVA";
	private static final String APP_UI_PREFS_REQFIELDVABGCOLOR = "requiredFieldVABGColor";
	// delay in miliseconds between work items
	private static final int WORK_DELAY = 10;

	
// basic work classes
	private final static String[] sWorkClasses = {
		"oracle.forms.handler.UICommon",
		"oracle.ewt.lwAWT.LWComponent",
		"oracle.forms.handler.FormWindow",
		"oracle.forms.ui.ExtendedFrame", 
		"oracle.forms.handler.FormCanvas",
		"oracle.forms.ui.DrawnPanel",
		"oracle.forms.handler.TextFieldItem", 
		"oracle.forms.ui.VTextField", 
		"oracle.forms.handler.AlertDialog",
		"oracle.forms.handler.FormStatusBar",
		"oracle.ewt.lwAWT.lwMenu.LWMenuBar",	
		"oracle.ewt.button.PushButton",
	};
	/**
	 * Static and shared by every instance. The first instance's initKeyBinder sets it, and nothing
	 * in this class resets it.
	 */
	private static KeyBinder sKeyBinder = null;
	private MessageManager mMsgMgr = new MessageManager("oracle.forms.engine.RunformBundle");

	private Main mMainApplet;
	/** parameters passed to the runform */
	protected String mServerApp = null;
	protected String mServerArgs = null;
	protected String mClientBrowser = null;
	protected String mRegistryPath = null;
	protected int mScreenRes = 0;
	protected int mConnectionType = RUNFORM_SOCKET_CONNECTION;
	protected String mRunProductArgs = null;	//obtained from the server
	protected String mServerHost = null;
	protected int mServerPort = 0;
	private Clipboard mClipboard;
	private int mColorIndex = 0;
	private Vector mFontEntries = new Vector();
	private FontEntry mDefaultFontEntry;
	private String[] mAppFontNames;
	private String[] mJavaFontNames;
	private Registry mRegistry;
	private Connection mServerConnection;
	/**
	 * Maps an Integer handler class id to the Class loaded for it. registerHandlerClass fills it
	 * lazily, so each id is resolved through the registry once per instance.
	 */
	private Hashtable mHandlerClassTable = new Hashtable();
	/**
	 * Maps an Integer handler id to the live handler. Entries are added on create and removed on
	 * destroy, and this object sits under id 1.
	 */
	private Hashtable mHandlerTable = new Hashtable();
	private MessageHandler mMessageObserver = null;
	private MessageHandler mScrollObserver = null;
	/**
	 * Has 256 slots. initColorTable fills 0 to 12 with fixed colors and 246 to 255 with
	 * look-and-feel and default colors; server color entries fill upward from mColorIndex.
	 */
	private Color[] mColorTable = new Color[256];
	private ColorTable mColorTableOverride = null;
	private String mWorkingMsg = "";
	private boolean mPlayTest = false;
	private LWWindow mFrame = null;
	private boolean mCursorChanged = false;
	private boolean mDispatcherRunning = false;
	private Integer mVGSVersion;
	private int mOnMessageEntryCount = 0;
	private int mProcessEventNesting = 0;
	private boolean mBlockRequired = false;
	private boolean mMessageSentNext = false;
	private Object mOnMessageLock = new Object();
	/**
	 * The thread currently allowed to write to the connection, or null when none is. It is read
	 * and written only under mOnMessageThreadLock, together with mDeferredQueue,
	 * mProcessEventNesting and mBlockRequired.
	 */
	private Thread mOnMessageThread = null;
	private Object mOnMessageThreadLock = new Object();
	/**
	 * Holds messages from callers that found a send already in progress. It is swapped for a fresh
	 * Vector under the lock whenever it is drained, so new arrivals never touch the vector being
	 * sent.
	 */
	private Vector mDeferredQueue;
	private boolean mClientSDIMode = false;
	private FlushQueue mFlushQueue = null;
	private Heartbeat mHeartbeat = null;
	private ComponentItem mFocusOwner = null;
	private boolean mUseLovButtons = false;
	private boolean mUseRequiredFieldVA = false;
	private Color mRequiredVABGColor;
	/**
	 * Integer handler ids of the items whose background is locked to the required-field color.
	 */
	private Vector mRequiredVAList = new Vector();
	private boolean mErrorOccured = false;
	private StatusBarInterface mStatusBar = null;
	private Thread mWorkTimer;
	private int mTabAccessKeyCode = KeyEvent.VK_F2;
	private int mTabAccessModifiers = 0;
	private boolean mServerUTF8 = false;
	private static int sWorkClassNumber = 0;
	private MessageHandler mRootWindow;
	/**
	 * Property 524 sets mClientStartTime, and processSet resets it at the start of each reply
	 * batch. onMessageReal reports the elapsed time as mClientTime.
	 */
	private boolean mClientTimeEnabled = false;
	private int mClientTime = 0;
	private long mClientStartTime = 0;
	// number of ticks that the latency test will have 
	public static final int NUM_LATENCY_TICK_COUNT = 3;
	/**
	 * The number of ticks per half of mLatencyResults; mLatencyCurrentCount counts the calls to
	 * latencyTick.
	 */
	private int mLatencyTickCount = 0;
	// number of ticks 
	private int mLatencyCurrentCount = 0;
	private boolean mLatencyTestRunning = false;
	// size should be mLatencyTickCount's max value times 2
	private long[] mLatencyResults = null;
	/**
	 * Holds the send time in milliseconds just before a blocking round trip, then the elapsed time
	 * once the property 519 update arrives. latencyTick stores whichever value is there when its
	 * send returns.
	 */
	private long mLastLatency;


	/**
	*  Runform constructor.
	*  used for standard constructor in Main
	*/
	protected Runform(Main mainApplet, Runform copyFrom) {
		super();
	
		// Without a source instance, every setting comes from applet parameters. The host falls
		// back to the code base host and then to "unknown", the port to the socket default, the
		// DPI to the toolkit's screen resolution, and a missing or unknown connectMode to a socket
		// connection. A non-numeric serverPort or clientDPI throws NumberFormatException here.
		if(copyFrom == null) {
			mMainApplet = mainApplet;
			mServerHost = mMainApplet.getParameter("serverHost");
			if (mServerHost == null || mServerHost.equals("")) {
				mServerHost = mMainApplet.getCodeBase().getHost();
				if (mServerHost == null || mServerHost.equals("")) {
					mServerHost = "unknown";
				}
			}
			String sPort = mMainApplet.getParameter("serverPort");
			if (sPort != null && !sPort.equals(""))
				mServerPort = Integer.parseInt(sPort);
			else
				mServerPort = Integer.parseInt(SocketConnection.NET_DEFAULT_PORT);
			String sDPI = mMainApplet.getParameter("clientDPI");
			if (sDPI != null && !sDPI.equals(""))
				mScreenRes = Integer.parseInt(sDPI);
			else
				mScreenRes = mMainApplet.getToolkit().getScreenResolution();
			String sConnect = mMainApplet.getParameter("connectMode");
			if(sConnect != null && sConnect.equalsIgnoreCase("http")) {
				mConnectionType = RUNFORM_HTTP_CONNECTION;
			}
			else if(sConnect != null && sConnect.equalsIgnoreCase("https")) {
				mConnectionType = RUNFORM_HTTPS_CONNECTION;
			}
			else if (sConnect != null && sConnect.equalsIgnoreCase("jni")) {
				mConnectionType = RUNFORM_JNI_CONNECTION;
			}
			else {
				mConnectionType = RUNFORM_SOCKET_CONNECTION;
			}
			mServerApp = mMainApplet.getParameter("serverApp");
			mServerArgs = mMainApplet.getParameter("serverArgs");
			mClientBrowser = mMainApplet.getParameter("clientBrowser");
			mRegistryPath = mMainApplet.getParameter("registryPath");
		}
		else {
			mMainApplet = mainApplet;
			mServerHost = copyFrom.mServerHost;
			mServerPort = copyFrom.mServerPort;
			mScreenRes = copyFrom.mScreenRes;
			mConnectionType = copyFrom.mConnectionType;
			mServerApp = copyFrom.mServerApp;
			// A copy made because of property 289 keeps host, port, transport and paths, but takes
			// the server-supplied argument string in place of the original serverArgs.
			mServerArgs = copyFrom.mRunProductArgs;
			mClientBrowser = copyFrom.mClientBrowser;
			mRegistryPath = copyFrom.mRegistryPath;
		}
		mDeferredQueue = new Vector();

	}
	/**
	*  Add a constant color to the client's color table.
	*/
	protected void addColorEntry(int rgbValue) {
		addColorEntry(new Color(rgbValue));
	}
	/**
	*  Add a constant color to the client's color table.
	*/
	private void addColorEntry(Color value) {
		// Colors go into consecutive slots starting at mColorIndex. The same counter sets how many
		// colors createInitialMessage lists.
		mColorTable[mColorIndex++] = value;
	}
	public void addElementToVAList(Integer handlerId) {
		// Duplicate ids are ignored, so a handler's background is locked only once.
		if(!mRequiredVAList.contains(handlerId)) {
			UICommon uiObject = (UICommon)getHandler(handlerId);
			mRequiredVAList.addElement(handlerId);
			// The color is parsed once from the registry's "r,g,b" entry and then cached. A
			// non-numeric part falls back to 255, 0 or 0 for red, green and blue. Fewer than three
			// tokens, or a value outside 0 to 255, lands in the outer catch and gives red.
			// Example: "0, 128 ,x" gives Color(0,128,0).
			if(mRequiredVABGColor == null) {
				String ct = mRegistry.getEntry("app.ui", APP_UI_PREFS_REQFIELDVABGCOLOR);
				StringTokenizer toks = new StringTokenizer(ct, ",");
				try {
					int r;
					int g;
					int b;
					try {
						r = Integer.parseInt(toks.nextToken().trim());
					}
					catch(NumberFormatException e) {
						r = 255;
					}
					try {
						g = Integer.parseInt(toks.nextToken().trim());
					}
					catch(NumberFormatException e) {
						g = 0;
					}
					try {
						b = Integer.parseInt(toks.nextToken().trim());
					}
					catch(NumberFormatException e) {
						b = 0;
					}
					mRequiredVABGColor = new Color(r, g, b);
				}
				catch(Exception e) {
					mRequiredVABGColor = Color.red;	// use red by default
				}
			}
			uiObject.lockBackground(mRequiredVABGColor);
		}
	}
	/**
	*  Read font attributes from the input message,
	*  complete the FontEntry object, and add it to
	*  the pool of available font entries.
	*/
	private void addFontEntry(Message inputMsg) {
	
		// Every attribute starts from the default font entry. A message that carries only property
		// 377 therefore gives the default font at the new size. The alternate weight defaults to
		// the default entry's mWeight.
		String name = mDefaultFontEntry.mName;
		int size = mDefaultFontEntry.mSize;
		byte style = mDefaultFontEntry.mStyle;
		byte weight = mDefaultFontEntry.mWeight;
		byte altWeight = mDefaultFontEntry.mWeight;
		int charset = mDefaultFontEntry.mCharset;
		int len = inputMsg.size();
		for (int i = 0; i < len; i++) {
			int prop = inputMsg.getPropertyAt(i);
			Object val = inputMsg.getValueAt(i);
			switch (prop) {
				// Property 376: Font Charset 
				case 376 :
					charset = ((Integer) val).intValue();
					break;
					// Property 377: Font Size 
				case 377 :
					size = ((Integer) val).intValue();
					break;
					// Property 378: Font Style 
				case 378 :
					style = ((Byte) val).byteValue();
					break;
					// Property 379: Alternate Font Weight 
				case 379 :
					altWeight = ((Byte) val).byteValue();
					break;
					// Property 380: Font Weight 
				case 380 :
					weight = ((Byte) val).byteValue();
					break;
					// Property 383: Font Name 
				case 383 :
					name = (String) (val);
					break;
			}
		}
		FontEntry entry = new FontEntry(name, size, style, altWeight, weight, charset);
		// Entries are appended, so the n-th font the server sends is fetched later with
		// getFontEntry(n); index 0 is kept for the component default.
		mFontEntries.addElement(entry);
	}
	private void clearClipboardString() {
		setClipboardString("");
	}
	/** Clear the MessageObserver. */
	public void clearObserver(boolean honorHandlerClass) {
		// Unlike setObserver, this drops the observer without sending its final message to the
		// server.
		if (honorHandlerClass)
			System.out.println("clearObserver(true) to be implemented.");
		mMessageObserver = null;
	}
	/** Clear the ScrollMessageObserver. */
	public void clearScrollObserver(boolean honorHandlerClass) {
		if (honorHandlerClass)
			System.out.println("clearScrollObserver(true) to be implemented.");
		mScrollObserver = null;
	}
	/** Assemble the first Message of the Client session. */
	protected Message createInitialMessage() throws Exception {

		Toolkit toolkit = getApplet().getToolkit();
		Message msg = new Message(this);
		// Query the display device:
		Dimension screenSize = toolkit.getScreenSize();

		// Property 268: Client Version 
		msg.add(268, RUNFORM_VERSION);

		System.out.println(mMsgMgr.getMessage("VERSION", getApplet().getLocale(), RUNFORM_VERSION, null, null));

		// Property 263: Resolution
		if (mScreenRes == 0) {
			// Zero means neither clientDPI nor the toolkit gave a value. 100 is assumed, so the
			// point conversion below never divides by zero.
			mScreenRes = 100;
		}

		msg.add(263, new Point(mScreenRes, mScreenRes));
		// Property 264: Screen Size
		msg.add(264, new Point(screenSize.width, screenSize.height));

		// Only socket connections require serverArgs; without them startup aborts with the BADARGS
		// text. After this check the message lists every color in slots 0 to mColorIndex-1 as
		// 24-bit RGB, with the alpha byte masked off, followed by the default font attributes.
		if ((mConnectionType == RUNFORM_SOCKET_CONNECTION) && (mServerArgs == null || mServerArgs.equals(""))) {
			throw new RunformException(mMsgMgr.getMessage("BADARGS", getApplet().getLocale()));
		}
		// Property 265: Program To Exec 
		msg.add(265, "server " + mServerArgs);
		// Property 266: Form Max Color Entries
		msg.add(266, new Integer(256));
		// Property 284: Color Entry
		for (int i = 0; i < mColorIndex; i++)
			msg.add(284, IntegerUtils.getInteger(getColorEntry(i).getRGB() & 0xffffff));

		// Property 383: Font Name
		msg.add(383, mDefaultFontEntry.mName);
		// Property 377: Font Size
		msg.add(377, IntegerUtils.getInteger(mDefaultFontEntry.mSize));
		// Property 378: Font Style
		msg.add(378, new Byte(mDefaultFontEntry.mStyle));
		// Property 379: Font Weight
		msg.add(379, new Byte(mDefaultFontEntry.mWeight));
		// Property 267: Character Cell
		Font font = mDefaultFontEntry.getFont(this);
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int widthE = fm.charWidth('e');
		int widthW = fm.getMaxAdvance();
		String os = System.getProperty("os.name");
		boolean isWin32 = os.equals("Windows NT") || os.equals("Windows 95");
		if (widthW == -1) //getMaxAdvance may not be implemented
			widthW = fm.charWidth('W');
		// When the widths differ, the cell width is e plus a quarter of the gap: e=7 and W=11 give
		// 7+1=8. When they are equal, as in a monospaced font, it is 1.2 times e: 8 gives 9.
		int charCellWidth = (widthE != widthW ? widthE + (widthW - widthE) / 4 : (int) (widthE * 1.2));
		int charCellHeight;
		// On Windows NT or 95 the height is 1.6 times the line height, and both values then
		// convert from pixels to points: width 8 and height 24 at 96 DPI become 6 and 18. On other
		// systems the height is 1.45 times the line height and stays in pixels.
		if (isWin32) {
			charCellHeight = (int) (fm.getHeight() * 1.6);
			// convert from JFC pixels to Win32 points:
			charCellWidth = charCellWidth * 72 / mScreenRes;
			charCellHeight = charCellHeight * 72 / mScreenRes;
		} else
			charCellHeight = (int) (fm.getHeight() * 1.45);
		msg.add(267, new Point(charCellWidth, charCellHeight));
		// Property 290: Client Supports BiDirectional
		String lang = Locale.getDefault().getLanguage();
		// BiDi support is reported only for these default-locale languages; property 291 always
		// reports the required-field setting read by initAppUIPrefs.
		if (lang.equals("ar") || lang.equals("he") || lang.equals("iw"))
			msg.add(290, IntegerUtils.getInteger(LOCALESUPPORT_BIDI));
		msg.add(291, new Boolean(mUseRequiredFieldVA));

		// Property 510: Server User Params
		String userParams = mMainApplet.getParameter("serverUserParams");
		if (userParams != null && !userParams.equals(""))
			msg.add(510, userParams);
		return msg;
	}

	/** Process the Hyperlink event. */
	public void doHyperLink(String[] hyperLink) {
		String url = new String(hyperLink[0]);
		String target = new String(hyperLink[1]);
		if (mClientBrowser != null && !mClientBrowser.equals("")) {
			// Run the client browser if requested:
			try {
				// The clientBrowser value is split on whitespace and the URL is added as the last
				// argument, so "browser -new" runs browser, -new, url. The target is not used on
				// this path. A failure to launch shows an alert instead of throwing.
				StringTokenizer cmdToks = new StringTokenizer(mClientBrowser);
				String[] cmd = new String[cmdToks.countTokens() + 1];
				int n = 0;
				while (cmdToks.hasMoreTokens()) {
					cmd[n++] = cmdToks.nextToken();
				}
				cmd[n] = url;
				java.lang.Runtime.getRuntime().exec(cmd);
			} catch (IOException exc) {
				showAlert(mMsgMgr.getMessage("EXECFAIL",
					getApplet().getLocale(),
					mClientBrowser,url,
					exc.getMessage()),
					null);
	
			}
		} else {
			// Just navigate to the specified URL:
			try {
				// Without a client browser, the URL is resolved against the applet's document
				// base. A relative "help.html" therefore opens beside the hosting page, in the
				// named target frame.
				URL relativeURL = new URL(getApplet().getDocumentBase(), url);
				AppletContext appletContext = getApplet().getAppletContext();
				appletContext.showDocument(relativeURL, target);
			} catch (MalformedURLException exc) {
					showAlert(mMsgMgr.getMessage("BADURL",
					getApplet().getLocale(),
					url,
					target,
					exc.getMessage()),
					null);
			}
		}
	}
		/**
		* 	Stop the latency test
		*/
		public void endLatencyTest() {

			mLatencyTestRunning = false;
		}
	/** Format an exception into a printable string. */
	private String exceptionToString(Exception exc) {
		// The full stack trace becomes the detail text of the alert.
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		exc.printStackTrace(printer);
		return "Java Exception:\n" + writer.toString();
	}
	/** Find the Class object of the specified handler in the local registry. */
	private Class findHandlerClass(int handlerClassId) {
		return (Class) mHandlerClassTable.get(IntegerUtils.getInteger(handlerClassId));
	}
	/** Get a reference to the main applet. */
	public Main getApplet() {
		return mMainApplet;
	}
	/** Return a String from the clipboard. */
	private String getClipboardString() {
		// Returns null when the clipboard is empty or holds no string. Flavor and I/O errors are
		// swallowed and also give null.
		String sClipStr = null;
		try {
			Transferable t = mClipboard.getContents(this);
			if (t != null)
				sClipStr = (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException exc) {
		} catch (IOException exc) {
		}
		return sClipStr;
	}
	/** Return the length of the String from the clipboard. */
	private int getClipboardStringLength() {
		String clipboardString = getClipboardString();
		// A null clipboard string counts as length 0.
		return (clipboardString == null ? 0 : clipboardString.length());
	}
	/** Return a Color object from the Dispatcher's color table. */
	public Color getColorEntry(int index) {
		// An installed ColorTable wins for any index it maps. A null from it falls back to the
		// built-in table, which is itself null for slots never filled.
		if(mColorTableOverride != null) {
			Color color = mColorTableOverride.getColorEntry(index);
			if(color != null) {
				return color;
			}
		}
		return mColorTable[index];
	}
	/** Get the StatusBar currently attached to the canvas which has the focus. */
	public StatusBarInterface getCurrentStatusBar() {
		return mStatusBar;
	}
	public Runform getDispatcher() {
		return this;
	}
	/** The dispatcher has no final message. */
	public Message getFinalMessage() {
		return null;
	}
	public FlushQueue getFlushQueue() {
		return mFlushQueue;
	}
	public ComponentItem getFocusOwner() {
		return mFocusOwner; 
	}
	/** Return a Font object from the client's font table. */
	public Font getFontEntry(int index) {
		Font font;
		// Index 0 gives the component default, and 1 to size() gives the matching server font,
		// stored at index-1. Any other index, negative ones included, gives the applet's font.
		if (index == 0)
			font = LWComponent.DEFAULT_FONT;
		else if (index >= 0 && index <= mFontEntries.size()) {
			FontEntry entry = (FontEntry) mFontEntries.elementAt(index -1);
			font = entry.getFont(this);
		} else
			font = getApplet().getFont();
		return font;
	}
	/** Return the currently active frame. */
	public LWWindow getFrame() {
		// A hidden frame counts as no frame, so alerts then get a null parent.
		return (mFrame != null && mFrame.isVisible() ? mFrame : null);
	}
	/** Find the specified handler in the local registry. */
	public MessageHandler getHandler(int handlerId) {
		return (MessageHandler) mHandlerTable.get(IntegerUtils.getInteger(handlerId));
	}

	/** Return the ClassID of the handler. */
	public int getHandlerClassId() {
		return sHandlerClassId;
	}

	/** Return the ID of the handler. */
	public int getHandlerId() {
		return sHandlerId;
	}
	// Maps the app font names to java font names.
	String getJavaFontName(String afName) {
		String jfName = afName;
		// Names are paired by position, over the length of the shorter list, and the first match
		// wins; an unmapped name comes back unchanged. With appFontnames "Courier New,Arial" and
		// javaFontnames "Monospaced,SansSerif", "Arial" maps to "SansSerif".
		int size = mAppFontNames.length < mJavaFontNames.length
					 ? mAppFontNames.length : mJavaFontNames.length; 
		for (int i = 0; i < size; i++) {
			if (!mAppFontNames[i].equals(afName))
				continue;
			else {
				jfName = mJavaFontNames[i];
				break;
			}
		}
		return jfName;
	}
		/**
		* 	Return the results of the latency test
		*/
		public long[] getLatencyResults() {

			// Results are returned only after endLatencyTest, and only once at least
			// mLatencyTickCount ticks have been recorded; otherwise the method returns null.
			if (mLatencyTestRunning || mLatencyCurrentCount < mLatencyTickCount) {
				return null;
			}

			long total = 0;
			long roundTripResult = 0;

			// Each half of the array is averaged on its own. With 3 ticks per half and samples 40,
			// 50, 60 then 90, 100, 110, the result is {50, 100}. The integer division truncates.
			for (int i = 0; i < mLatencyTickCount; i++) {
				total += mLatencyResults[i];
				roundTripResult += mLatencyResults[mLatencyTickCount + i];
			}
			long[] result = new long[2];
			result[0] = total / mLatencyTickCount;
			result[1] = roundTripResult / mLatencyTickCount;
			return result;
		}
	/** Return the Lock Object for synchronizing access to onMessage(). */
	public final Object getOnMessageLock() {
		return mOnMessageLock;
	}
	/** Return the Lock Object for synchronizing access to onMessage(). */
	public final Object getOnMessageThreadLock() {
		return mOnMessageThreadLock;
	}
	/** Test to see if the Playback is active. */
	private final boolean getPlayTest() {
		return mPlayTest;
	}
	/** Get the Registry object from the dispatcher. */
	public Registry getRegistry() {
		return mRegistry;
	}
	protected String getRegistryName() {
		return "oracle/forms/registry/Registry.dat";
	}
	/** Get the root window handler. */
	public MessageHandler getRootWindow() {
		return mRootWindow;
	}
	/** Get screen resolution. */
	final int getScreenRes() {
		return mScreenRes;
	}
	public Integer getVGSVersion() {
		return mVGSVersion;
	}
	public String getWorkingMsg() {
		return mWorkingMsg;
	}
	public boolean hasErrorOccured() {
		return mErrorOccured;
	}
	private void initAppUIPrefs() {
		// Each flag turns on only for the exact string "true". This must run before the initial
		// message, which reports mUseRequiredFieldVA as property 291.
		if(mRegistry.getEntry("app.ui", APP_UI_PREFS_LOVBUTTONS).equals("true"))
			mUseLovButtons = true;
		if(mRegistry.getEntry("app.ui", APP_UI_PREFS_REQFIELDVA).equals("true"))
			mUseRequiredFieldVA = true;
	}	
	private void initClipboard() {
		mClipboard = ClipboardProxy.getSystemClipboard();
	}
	/** Initialize the Color Table. */
	private void initColorTable() {
		// These thirteen calls fill slots 0 to 12, which the server can address by index, so their
		// order fixes those indices.
		addColorEntry(Color.black);
		addColorEntry(Color.blue);
		addColorEntry(Color.cyan);
		addColorEntry(Color.darkGray);
		addColorEntry(Color.gray);
		addColorEntry(Color.green);
		addColorEntry(Color.lightGray);
		addColorEntry(Color.magenta);
		addColorEntry(Color.orange);
		addColorEntry(Color.pink);
		addColorEntry(Color.red);
		addColorEntry(Color.white);
		addColorEntry(Color.yellow);
		UIDefaults defs = UIManager.getLookAndFeel().getDefaults();
		// Slots 246 to 254 take look-and-feel colors. The loop below darkens them when the applet
		// uses both the dark look and that look-and-feel.
		mColorTable[246] = defs.getColor(LookAndFeel.VERY_DARK_INTENSITY); 
		mColorTable[247] = defs.getColor(LookAndFeel.LIGHT_INTENSITY);
		mColorTable[248] = defs.getColor(LookAndFeel.DARK_INTENSITY);
		mColorTable[249] = defs.getColor(LookAndFeel.NORMAL_INTENSITY);
		mColorTable[250] = defs.getColor(LookAndFeel.PINSTRIPE1);
		mColorTable[251] = defs.getColor(LookAndFeel.PINSTRIPE1);
		mColorTable[252] = defs.getColor(LookAndFeel.PINSTRIPE2);
		mColorTable[253] = defs.getColor(LookAndFeel.PINSTRIPE3);
		mColorTable[254] = defs.getColor(LookAndFeel.PINSTRIPE4);
		// The dark look takes darker shades of the Oracle look's colour scheme.
		if (getApplet().hasDarkLook() && getApplet().hasOracleLF())
			for (int i = 246; i < 255; i++)
				mColorTable[i] = mColorTable[i].darker();
		// Slot 255 is set after the darkening loop, so the default color is never darkened.
		mColorTable[255] = IView.DEFAULT_COLOR;
		try {
			// The optional colorTable parameter names a ColorTable class, which is created by
			// reflection. If the parameter is absent or the class cannot be loaded, the exception
			// is swallowed and no override is used.
			String className = getApplet().getParameter("colorTable");
			Class clazz = Class.forName(className);
			mColorTableOverride = (ColorTable)clazz.newInstance();
		}
		catch(Exception e) {
		}
	}
	/** Initialize the Connection Transport. */
	private void initConnection() throws Exception {
		try {
			// JNI mode uses an in-memory connection rather than a network one. HTTP and HTTPS
			// share HTTPConnection, which is told which one by mConnectionType.
			switch (mConnectionType) {
				case RUNFORM_SOCKET_CONNECTION:
					mServerConnection = new SocketConnection(mServerHost, mServerPort);
					break;
				case RUNFORM_JNI_CONNECTION:
					mServerConnection = new MemoryConnection();
					break;
				case RUNFORM_HTTP_CONNECTION:
				case RUNFORM_HTTPS_CONNECTION:
					mServerConnection = new HTTPConnection(mMainApplet, mServerHost, mServerPort, mConnectionType);
					break;
				default:
					throw new RunformException(mMsgMgr.getMessage("CONMACH",
						getApplet().getLocale(), "JNI local Server",
						null, null));
			}

			// Connect to local server:
			mServerConnection.connect();
		}
		catch (UnknownHostException exc) {
			// Name-resolution and I/O failures become RunformExceptions that name the host and
			// port. startRunform then shows their text instead of the generic message.
			throw new RunformException(
				mMsgMgr.getMessage("CONMACH",
				getApplet().getLocale(),
				mServerHost == null ? "Local" : mServerHost,
				new Integer(mServerPort),
				null));
		}
		catch (IOException exc) {
			throw new RunformException(
				mMsgMgr.getMessage("CONFAIL", 
				getApplet().getLocale(),
				mServerHost == null ? "Local" : mServerHost,
				new Integer(mServerPort),
				null));
		}
	}
	/** Register the Dispatcher in the local registry. */
	private void initDispatcher() throws Exception {
		// Register handler class:
		try {
			// Registering class id 1 through the registry, and this object as handler 1, lets
			// server messages sent to the dispatcher reach onUpdate and onGet like those for any
			// other handler. A missing registry mapping aborts startup.
			registerHandlerClass(DSP_DISPATCHER_CLASSID);
			registerHandler(DSP_DISPATCHER_ID, this);
		} catch (ClassNotFoundException exc) {
			throw new RunformException(
				mMsgMgr.getMessage("REGMIS2",
				getApplet().getLocale(),
				exc.getMessage(),
				null,
				null));
		}
	}
	/** Initialize the Font Table. */
	private void initFontTable() throws Exception {

		String psFontName;
		String psSize;
		String psWeight;
		String psStyle;
		int pi_FSize;
		byte pi_FStyle;
		byte pi_FWeight;

		// Default Font name
		psFontName = mRegistry.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTNAME);
		if (psFontName != null)
			psFontName = psFontName;
		else
			psFontName = "Serif";

		// Default font size
		psSize = mRegistry.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTSIZE);
		// A missing or non-numeric defaultSize gives 1000, because Integer.parseInt also rejects
		// null with NumberFormatException.
		try {
			pi_FSize = Integer.parseInt(psSize);
		} catch (NumberFormatException exc) {
			pi_FSize = 1000;
		}
		// Default font style
		psStyle = mRegistry.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTSTYLE);
		// Style and weight come from space-separated keywords read by parseFontAttr; a missing
		// entry means FONT_PLAIN.
		if (psStyle != null)
			pi_FStyle = (byte) parseFontAttr(psStyle);
		else
			pi_FStyle = FONT_PLAIN;
		// Default font weight
		psWeight = mRegistry.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTWEIGHT);
		if (psWeight != null)
			pi_FWeight = (byte) parseFontAttr(psWeight);
		else
			pi_FWeight = FONT_PLAIN;

		// getJavaFontName pairs these two comma lists by position.
		mAppFontNames = parseFontNames(mRegistry.getEntry("fontMap", DSP_SYSPREFS_APPFONTNAMES));
		mJavaFontNames = parseFontNames(mRegistry.getEntry("fontMap", DSP_SYSPREFS_JAVAFONTNAMES));
		mDefaultFontEntry = new FontEntry(psFontName, pi_FSize, pi_FStyle, pi_FWeight, FONT_WEIGHT_MEDIUM, 0);
	}
		// Private method for initializing the heartbeat thread
		private void initHeartBeat() {
			if (mHeartbeat == null) {
				// The parameter is in minutes and may be fractional, so "0.5" gives 30000 ms.
				// Anything BigDecimal cannot parse falls back to two minutes. The thread starts
				// only once per instance.
				String p = getApplet().getParameter("heartBeat");
				double dp = 2.0 * 60.0 * 1000.0;
				// the default heartbeat is every two minutes
				if (p != null && !p.equals("")) {
					try {
						BigDecimal bp = new BigDecimal(p);
						dp = bp.doubleValue();
						dp *= 60.0;
						dp *= 1000.0;
					} catch (Exception e) //call it as 2 minutes
						{
						dp = 2.0 * 60.0 * 1000.0;
					}
				}
				// Start the Heartbeat thread
				mHeartbeat = new Heartbeat(this, (long) dp);
				new Thread(mHeartbeat, "HeartBeat").start();
			}
		}
		// Private method for initializing the static KeyBinder
		private void initKeyBinder() {
			// Only the first instance binds the static KeyBinder to itself. Later instances find
			// it already set and leave the binding as it is.
			if (sKeyBinder == null) {
				sKeyBinder = KeyBinder.getKeyBinder();
				KeyBinder.setDispatcher(this);
			}
		}
	/** Create and initialize the Registry. */
	private void initRegistry() throws Exception {
		URL sourceURL = null;
		mRegistry = new Registry(mServerApp);
		try {
			// Load system registry
			sourceURL = new URL(getApplet().getCodeBase(), getRegistryName());
			mRegistry.loadRegistry(sourceURL);
			// Load application registry
			if (mServerApp != null && !mServerApp.equals("")) {
				// With registryPath set, the application file is looked up there, with a trailing
				// slash added if needed: "cfg" and serverApp "app" give codebase/cfg/app.dat.
				// Without it, the name resolves next to the system file, giving
				// codebase/oracle/forms/registry/app.dat.
				if (mRegistryPath != null && !mRegistryPath.equals("")) {
					URL pathURL = new URL(getApplet().getCodeBase(),
						(mRegistryPath.endsWith("/") ? mRegistryPath : mRegistryPath + "/"));
					sourceURL = pathURL;
				}
				sourceURL = new URL(sourceURL, mServerApp + ".dat");
				try {
					// A missing application registry is allowed; only the system entries then
					// apply.
					mRegistry.loadRegistry(sourceURL);
				} catch (IOException exc) {
					// IOException is OK here...
				}
			}
			// Set the registry for FormsImageLoader
			FormsImageLoader.setRegistry(mRegistry);
		} catch (MalformedURLException exc) {
			throw new RunformException(
				mMsgMgr.getMessage("REGMIS",
				getApplet().getLocale(),
				exc.toString(),
				null,
				null));
		} catch (IOException exc) {
			throw new RunformException(
				mMsgMgr.getMessage("REGMIS",
				getApplet().getLocale(),
				sourceURL.toExternalForm(),
				null,
				null));
		}
	}

	/** Test to see if the client is running. */
	public boolean isRunning() {
		return mDispatcherRunning;
	}

	public boolean isSDIMode() {
		return mClientSDIMode;
	}
	public boolean isServerUTF8() {
		return mServerUTF8;
	}
	public final boolean isTabAccessKey(KeyEvent e) {
		// Both the key code and the modifier mask must match exactly. The default is F2 with no
		// modifiers until property 176 changes them.
		return mTabAccessKeyCode == e.getKeyCode() && mTabAccessModifiers == e.getModifiers();
	}
	/**
	* 	Sends a message back to the server registering a latency tick.
	*/
	public void latencyTick() {

		// Requires startLatencyTest first. Each call makes one blocking round trip carrying
		// property 519, TRUE for the first mLatencyTickCount ticks and FALSE after them. It then
		// stores the resulting mLastLatency in the next slot of the results array.
		if (!mLatencyTestRunning) {
			throw new RuntimeException("Error : latency check not started");
		}

		Boolean property = Boolean.TRUE;

		if (mLatencyCurrentCount >= mLatencyTickCount) {
			property = Boolean.FALSE;
		}
		Message latencyMessage = new Message(this);
		latencyMessage.add(519, property);
		onMessage(latencyMessage, SEND_BLOCK);
		mLatencyResults[mLatencyCurrentCount] = mLastLatency;
		mLatencyCurrentCount++;
	}
	/** Listing of properties is not supported by the dispatcher. */
	public void listProperties(PrintStream pw, String s) {
	}
	/** Called when the client loses ownership of the clipboard. */
	public void lostOwnership(Clipboard clip, Transferable trans) {
	}
	/** GET_RETURN handler. */
	public void onClientGetReturn(Message msg) {
	}
	/** GET_RETURN handler. */
	private final void onClientGetReturnHandler(int handlerId, Message msg) throws Exception {
		MessageHandler handler = getHandler(handlerId);
		handler.onClientGetReturn(msg);
	}
	/** CREATE handler for the Dispatcher is disabled. */
	public void onCreate(Runform dispatcher, Message msg) {
		throw new NoSuchMethodError("The dispatcher doesn't implement onCreate()");
	}
	/** CREATE handler. */
	private final void onCreateHandler(int handlerClassId, int handlerId, Message msg) throws Exception {
		Class cls = null;
		boolean ackProtocol = false;
		try {
			// A class id seen for the first time is resolved through the registry. Only in that
			// case is the new handler's onRegister called with the id, before onCreate.
			cls = findHandlerClass(handlerClassId);
			if (cls == null) {
				// not found - need to register...
				cls = registerHandlerClass(handlerClassId);
				ackProtocol = true;
			}
			MessageHandler handler;
			handler = (MessageHandler) cls.newInstance();
			// The handler goes into the table before onCreate runs, so lookups by its id during
			// creation already find it.
			registerHandler(handlerId, handler);
			if (ackProtocol)
				handler.onRegister(handlerClassId);
			handler.onCreate(this, msg);
			// UI handlers also report their events to this dispatcher as an AnyEventListener.
			if (handler instanceof UICommon) {
				((UICommon)handler).addAnyEventListener(this);
			}
		} catch (ClassNotFoundException exc) {
			throw new RunformException(
				mMsgMgr.getMessage("CLSMIS2",
				getApplet().getLocale(),
				exc.getMessage(),
				null,
				null));
		} catch (InstantiationException exc) {
			// A class that cannot be instantiated is only logged. The create is skipped and
			// processing goes on.
			System.out.println(mMsgMgr.getMessage("CREOBJ", getApplet().getLocale(), exc.getMessage(), null, null));
		} catch (IllegalAccessException exc) {
			throw new RunformException(
				mMsgMgr.getMessage("ACCCLS",
				getApplet().getLocale(),
				exc.getMessage(),
				null,
				null));
		} catch (Exception exc) {
			throw exc;
		}
	}
	/** DESTROY handler. */
	public void onDestroy() {
	
		// Stops the flush queue's looper, lets the applet tear this instance down, and then
		// detaches the shared KeyBinder from any dispatcher.
		mFlushQueue.clearLooper();
		mMainApplet.destroyRunform(this);
		if (sKeyBinder != null)
			KeyBinder.setDispatcher(null);
	}
	/** DESTROY handler. */
	private final void onDestroyHandler(int handlerId) {
		Integer handlerKey = IntegerUtils.getInteger(handlerId);
		MessageHandler handler = getHandler(handlerId);
		// The handler runs its own teardown before it is removed from the table.
		handler.onDestroy();
		mHandlerTable.remove(handlerKey);
	}
	/** GET handler for the Dispatcher. */
	public void onGet(Message msg) {
		int len = msg.size();
		for (int i = 0; i < len; i++) {
			int prop = msg.getPropertyAt(i);
			Object val = null;
			// Only properties 406 and 408 are answered; all other entries keep their values.
			// processMessage then writes this same message back to the server as the reply.
			switch (prop) {
				// Property 406: Clipboard String
				case 406 :
					val = getClipboardString();
					break;
					// Property 408: Clipboard String Len
				case 408 :
					val = IntegerUtils.getInteger(getClipboardStringLength());
					break;
				default :
					continue;
			}
			msg.setValueAt(i, val);
		}
	}
	/** GET handler. */
	private final void onGetHandler(int handlerId, Message msg) {
		MessageHandler hdl = getHandler(handlerId);
		hdl.onGet(msg);
	}
	/**
	 * Process a client message. If another thread is already processing
	 * messages, the message is added to the deferred queue. Otherwise the
	 * message is sent, and any messages deferred in the meantime are sent
	 * afterwards.
	 */
	public void onMessage(Message message, int mode) {
		Vector queue;	//local scope
		// The owner check and the enqueue happen under one lock. Exactly one thread at a time
		// becomes mOnMessageThread; the others append a DeferredMessage and return at once,
		// without waiting for their message to reach the server. A call made on the owning thread
		// while it processes a reply, such as one from a handler, is deferred the same way,
		// because mOnMessageThread is already set.
		synchronized (getOnMessageThreadLock()) {
			if (!isRunning()) {
				return;
			}
			// While an event is being processed, between processEventStart and its matching End, a
			// blocking send becomes an enqueue and mBlockRequired is set. processEventEnd then
			// makes the blocking round trip once the outermost event finishes.
			if (mProcessEventNesting != 0 && mode == SEND_BLOCK) {
			// even if we are blocking - delayed is better than never
				mode = SEND_ENQUEUE;
				mBlockRequired = true;
			}

			if (mOnMessageThread == null) {
				queue = null;
				mOnMessageThread = Thread.currentThread();
			} else {
				mDeferredQueue.addElement(new DeferredMessage(message, mode));
				return;
			}
		}
		// The owner first sends its own message, then keeps draining whatever other callers
		// deferred meanwhile, with painting suspended around each batch. It gives up ownership
		// only inside the lock and only when the queue is empty. A message deferred just before
		// that point is therefore still picked up by this loop.
		while (isRunning()) {
			if (queue == null)
				onMessageReal(message, mode);
			else {
				try {
					suspendPainting();
					sendDeferredMessages(queue, false);
				} finally {
					resumePainting();
				}
			}

			synchronized (getOnMessageThreadLock()) {
				if (mDeferredQueue.size() > 0) {
					queue = mDeferredQueue;
					mDeferredQueue = new Vector();
				} else {
					mOnMessageThread = null;
					break;
				}
			}
		}
	}
	/**
	 * Process a client message.
	 */
	public void onMessage(Message message, boolean block) {
		onMessage(message, block ? SEND_BLOCK : SEND_ENQUEUE);
	}
	/**
	 * Process a client message.
	 */
	public void onMessageReal(Message message, int mode) {
		String errorText = null;
		String errorDetail = null;
		if (!isRunning())
			return;
			//it doesn't matter in this situation if we are waiting for
		// a response from the client or not
		if (mOnMessageEntryCount == 0 && (mode == SEND_NEXT || mode == SEND_DELIVER)) {
			// mOnMessageEntryCount is not changed anywhere in this class, so it stays 0. SEND_NEXT
			// and SEND_DELIVER are therefore handled as SEND_BLOCK and wait for the server's
			// reply.
			mode = SEND_BLOCK;
		}
		// Wait cursors are shown only for blocking sends. The finally block below resets them, so
		// an exception cannot leave the busy cursor up.
		if (mode == SEND_BLOCK) {
			setWaitCursors();
		}

		try {
			// Make sure uninterrupted painting
			suspendPainting();

			// Process ScrollObserver:
			// We just need to dump it into the pipe and forget it.
			if (mScrollObserver != null) {
				// Pending observer output goes out before the message itself, scroll observer
				// first, so the server gets that state before it acts on the new message. Neither
				// observer is cleared here. While a play test is active the message itself is not
				// written, but observer output still is.
				Message observerMsg = mScrollObserver.getFinalMessage();
				if (observerMsg != null)
					mServerConnection.putMessage(observerMsg);
			}
			if (mMessageObserver != null) {
				Message observerMsg = mMessageObserver.getFinalMessage();
				if (observerMsg != null)
					mServerConnection.putMessage(observerMsg);
			}

			// Send the message itself.
			if (!getPlayTest() && message != null)
				mServerConnection.putMessage(message);

			// Get and process the server response:
			if (mode == SEND_NEXT)
				mMessageSentNext = true;
			else if (mode == SEND_BLOCK) {
				// A blocking send ends with a terminal message, and processSet then reads and
				// applies the server's batch until its terminal reply. The round trip repeats for
				// as long as mMessageSentNext was set during processing. During a latency test the
				// send time is noted first, and the 519 update turns it into the elapsed time.
				do {
					if(mLatencyTestRunning) {
						mLastLatency = System.currentTimeMillis();
					}
					// Once property 524 has started the timer, each blocking send first reports
					// the milliseconds since the previous reply batch began, addressed to the root
					// window. Example: a batch began at 10000 and this send runs at 10350, so 350
					// is sent.
					if (mClientTimeEnabled && mClientStartTime > 0) {
						mClientTime = (int)(System.currentTimeMillis() - mClientStartTime);
						Integer clientTime = new Integer(mClientTime);
						Message ctimeMsg = new Message(mRootWindow, ID.CTIME_MESSAGE.toID(), clientTime);
						mServerConnection.putMessage(ctimeMsg);
					}
					mMessageSentNext = false;
					mServerConnection.putTerminal(new TerminalMessage());
					processSet();
				} while (mMessageSentNext);
			}
		} catch (Exception exc) {
			// Server probably went away
			// keeping a single handler here
			errorText = exc instanceof RunformException ? exc.getMessage() : mMsgMgr.getMessage("NETERR",getApplet().getLocale());
			// Any failure stops the dispatcher, including an Exception that processSet passes up
			// from the connection. RunformException text is shown as it is; anything else is shown
			// as the NETERR text, with the stack trace as detail.
			errorDetail = exceptionToString(exc);
			mDispatcherRunning = false;
		} finally {
			if (mode == SEND_BLOCK) {
				resetWaitCursors();
			}
			resumePainting();
		}
		// outside of finally for more obvious behaviour
		if(errorText != null) {
			// The alert and the teardown come after the finally block, so cursors and painting are
			// restored before the dialog appears and the applet destroys this instance.
			showAlert(errorText, errorDetail);
			mMainApplet.destroyRunform(this);
		}
	}
	/** REGISTER handler for the Dispatcher is disabled. */
	public void onRegister(int handlerClassId) {
		throw new NoSuchMethodError("The dispatcher doesn't implement onRegister()");
	}
	/** UPDATE handler for the Dispatcher. */
	public void onUpdate(Message msg) {
		int len = msg.size();
		for (int i = 0; i < len; i++) {
			int prop = msg.getPropertyAt(i);
			Object val = msg.getValueAt(i);
			switch (prop) {
			// Property 176 carries the tab-access key as a Point: x is the key code and y the
			// modifier mask, both checked by isTabAccessKey.
			case 176: // Property 176: Form KeyMap KF2 keys
				Point p = (Point) val;
				mTabAccessKeyCode = p.x;
				mTabAccessModifiers = p.y;
				break;
			case 236: // Property 236: Global Request Cursor Style
				byte cursorType = ((Byte) val).byteValue();
				getApplet().getCursorGrabProvider()
					.setOverrideCursor(cursorType);
				break;
			case 269: // Property 269: Server Too Old
				showAlert(mMsgMgr.getMessage("TOOOLD", getApplet().getLocale()), null);
				break;
			case 270: // Property 270: Server Too New
				showAlert(mMsgMgr.getMessage("TOONEW", getApplet().getLocale()), null);
				break;
			case 276: // Property 276: Client SDI 
				mClientSDIMode = ((Boolean) val).booleanValue();
				if (mClientSDIMode) {
					// In SDI mode the MDI container's default menu bar is removed.
					getApplet().getMDIContainer().setDefaultMenuBar(null);
                                }
				break;
			case 279: // Property 279: Server UTF8 Charset
				mServerUTF8 = ((Boolean) val).booleanValue();
				break;
			case 282: // Property 282: Sound Bell
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				toolkit.beep();
				break;
			case 283: // Property 283: Hyperlink Event
				doHyperLink((String[]) val);
				break;
			// Server colors are added after the existing table entries, so once initColorTable has
			// run, the first one sent lands in slot 13.
			case 284: // Property 284: Color Entry
				// Register the color entry in the static color table:
				addColorEntry(((Integer) val).intValue());
				break;
			case 285: // Property 285: Alert Text 
				showAlert((String) (val), null);
				break;
			case 286: // Property 286: Set Wait Cursor Text
				setWorkingMsg((String) (val));
				break;
			// Fonts are appended to mFontEntries and become indices 1, 2 and so on for
			// getFontEntry.
			case 287: // Property 287: Font Entry
				// Add the font to the static table:
				addFontEntry((Message) (val));
				break;
			case 288: // Property 288: PlayTest Active
				setPlayTest((Boolean) val);
				break;
			// The server supplies a new argument string. The applet then creates another Runform
			// copied from this one, which sends these arguments in place of serverArgs.
			case 289: // Property 289: Runform Server Args 
				mRunProductArgs = (String) val;
				mMainApplet.createRunform(this);
				break;
			case 291: // Property 291: Use Required FieldVA
				// Ignored unless the registry turned on required-field highlighting. A null value
				// clears all highlighting.
				if(getDispatcher().useRequiredFieldVA()) {
					processRequiredVAList((Message)val);
				}
				break;
			case 292: // Property 292: Repaint the MDI container's parent
				Component wrapper = getApplet().getMDIContainer().getParent();
				wrapper.update(wrapper.getGraphics());
				break;
			case 322: // Property 322: VGS Version
				setVGSVersion((Integer)(val));
				break;
			// The value is a handler id. If no handler is registered under it, the lookup gives
			// null and the current status bar is cleared.
			case 353: // Property 353: Set StatusBar
				setCurrentStatusBar((FormStatusBar)getHandler((Integer)val));
				break;
			case 405: // Property 405: Clipboard Clear
				clearClipboardString();
				break;
			case 407: // Property 407: Clipboard String
				setClipboardString((String) val);
				break;
			case 516: // Property 516: Update KeyBinding
				KeyBinder.doKeyBinding((Message) val);
				break;
			case 519: // Property 519: Latency Test
				// Completes a latency sample: mLastLatency held the send time and now becomes the
				// elapsed milliseconds. A send at 5000 handled at 5042 gives 42.
				if(mLatencyTestRunning) {
					mLastLatency = System.currentTimeMillis() - mLastLatency;
				}
				break;
			case 524: // Property 524: Start Client Execution Timer
				// Starts the client execution timer that onMessageReal's blocking loop reports.
				mClientTimeEnabled = true;
				mClientStartTime = System.currentTimeMillis();
				break;
			}
		}
	}
	/** UPDATE handler. */
	private final void onUpdateHandler(int handlerId, Message msg) {
		MessageHandler hdl = getHandler(handlerId);
		hdl.onUpdate(msg);
	}
	/** Parse the encoded font attributes contained in the Registry. */
	private static final int parseFontAttr(String encodedAttr) {
		StringTokenizer tokens = new StringTokenizer(encodedAttr, " ");
		int resultAttr = FONT_PLAIN;
	
		// The last recognized token wins, and an unknown token resets the result to PLAIN and
		// stops the loop. "BOLD ITALIC" gives 1, "BOLD" gives 7 and "BOLD heavy ITALIC" gives 0.
		// Style and weight share this parser, so a style of "BOLD" also yields 7.
		while (tokens.hasMoreTokens()) {
			String tkn = tokens.nextToken();
			if (tkn.equals("PLAIN"))
				resultAttr = FONT_PLAIN;
			else if (tkn.equals("BOLD"))
				resultAttr = FONT_WEIGHT_BOLD;
			else if (tkn.equals("ITALIC"))
				resultAttr = FONT_STYLE_ITALIC;
			else {
				resultAttr = FONT_PLAIN;
				break;
			}
		}
		return resultAttr;
	}
	private static final String[] parseFontNames(String nameString) {
		// Splits on commas and trims each name, so " Arial , Serif" gives {"Arial","Serif"}. An
		// empty string gives an empty array, and getJavaFontName then returns every name
		// unchanged.
		StringTokenizer tokens = new StringTokenizer(nameString, ",");
		int cnt = tokens.countTokens();
		String[] fnames = new String[cnt];
		int i = 0;
	
		while (tokens.hasMoreTokens()) {
			String tkn = tokens.nextToken().trim();
			fnames[i] = tkn;
			i++;
		}
		return fnames;
	}
	/**
	* 	Used to manage the process event stack.
	* 	Decrements the event nesting count.
	*	When it reaches zero and a blocking send was deferred meanwhile,
	*	sends a blocking message so the deferred messages get delivered.
	*/
	public void processEventEnd(EventObject event) {
		boolean blockRequired = false;
		int nesting;
		synchronized (getOnMessageThreadLock()) {
			// Start and end calls must be paired. Only the call that brings nesting back to 0
			// reads mBlockRequired, and it clears the flag under the lock.
			nesting = --mProcessEventNesting;
			if (nesting == 0) {
				blockRequired = mBlockRequired;
				mBlockRequired = false;
			}
		}
		// A null blocking message has no content of its own. It still flushes the observers, sends
		// a terminal and processes the reply, which delivers what was enqueued during the event.
		if (nesting == 0 && blockRequired) {
			onMessage(null, SEND_BLOCK);
		}
	}
	/**
	* 	Used to manage the process event stack.
	* 	Increments the event nesting count.
	*/
	public void processEventStart(EventObject event) {
		synchronized (getOnMessageThreadLock()) {
			mProcessEventNesting++;
		}
	}
	/** Process a client message. */
	private final void processMessage(Message inputMsg) throws Exception {
		// Routes each message by action code to the handler whose id it carries. A get (code 4)
		// writes the filled-in message back to the server, and any unlisted code is ignored.
		// Destroy and get-return messages are passed to cacheMessage after their handler has
		// finished with them.
		switch (inputMsg.getActionCode()) {
			case 1 : // create
				onCreateHandler(inputMsg.getHandlerClassId(), inputMsg.getHandlerId(), inputMsg);
				break;
			case 2 : // update
				onUpdateHandler(inputMsg.getHandlerId(), inputMsg);
				break;
			case 3 : // destroy
				onDestroyHandler(inputMsg.getHandlerId());
				inputMsg.cacheMessage();
				break;
			case 4 : // get
				onGetHandler(inputMsg.getHandlerId(), inputMsg);
				mServerConnection.putMessage(inputMsg);
				break;
			case 7 : // get return
				onClientGetReturnHandler(inputMsg.getHandlerId(), inputMsg);
				inputMsg.cacheMessage();
				break;
		}
	}
	private void processRequiredVAList(Message msg) {
		Vector newList = new Vector();
		Vector removeList = new Vector();
		Vector addList = new Vector();
		if(msg != null) {
			int len = msg.size();
			// Collects the handler ids in the property 170 entries. It then unlocks items no
			// longer listed before locking newly listed ones; ids in both lists stay untouched,
			// because addElementToVAList skips ids already present. Example: current {4,7} and new
			// {7,9} unlock 4 and lock 9.
			for(int i=0; i<len; i++) {
				int prop = msg.getPropertyAt(i);
				Object val = msg.getValueAt(i);
				switch(prop) {
				// Property 170: Interaction Units
				case 170:
					newList.addElement(val);
					break;
				}
			}
			for(int i=0; i<mRequiredVAList.size(); i++) {
				if(!newList.contains(mRequiredVAList.elementAt(i))) {
					removeList.addElement(mRequiredVAList.elementAt(i));
				}
			}
			for(int i=0; i<removeList.size(); i++) {
				removeElementFromVAList((Integer)removeList.elementAt(i));
			}
			for(int i=0; i<newList.size(); i++) {
				addElementToVAList((Integer)newList.elementAt(i));
			}
		}
		else {
			// A null message unlocks every listed background and empties the list.
			resetBGColors();
			mRequiredVAList.removeAllElements();
		}
	}

	/** Register and process a client message collection. */
	private final void processSet() throws Exception {
		boolean lRun = true;
		// time check variable
		boolean checkTime = true;
		// Reads objects from the connection until a terminal message says to stop or the
		// dispatcher stops running. Messages are applied as they arrive, and an Exception object
		// from the connection is rethrown so onMessageReal can report it.
		while (lRun && isRunning()) {
			Object inputObj = mServerConnection.get();
			// The client timer restarts at the first object read in each batch, so the next client
			// time reported measures from when this reply began.
			if (mClientTimeEnabled && checkTime) {
				mClientStartTime = System.currentTimeMillis();
				checkTime = false;
			}
			if (inputObj instanceof Message) {
				processMessage((Message) inputObj);
			} else if (inputObj instanceof TerminalMessage) {
				lRun = processTerminalMessage((TerminalMessage) inputObj);
			} else if (inputObj instanceof Exception) {
				throw (Exception) inputObj;
			}
		}
	}
	/** Process a client terminal message. */
	private final boolean processTerminalMessage(TerminalMessage terminalMsg) throws Exception {

		// Returns whether processSet keeps reading. Code 1 ends the batch. Codes 2 and 3 send the
		// terminal back and keep reading; code 2 first sends everything deferred so far, so queued
		// messages reach the server in the middle of an exchange. Any other code ends the batch.
		switch (terminalMsg.getResponseCode()) {

			case 1 :
				return false;

			case 2 :
				mMessageSentNext = false;
				Vector queue = null;
				synchronized (getOnMessageThreadLock()) {
					if (mDeferredQueue.size() > 0) {
						queue = mDeferredQueue;
						mDeferredQueue = new Vector();
					}
				}
				if (queue != null)
					sendDeferredMessages(queue, true);
				mServerConnection.putTerminal(terminalMsg);
				return true;

			case 3 :
				mMessageSentNext = false;
				mServerConnection.putTerminal(terminalMsg);
				return true;
		}

		return false;
	}
	private void registerHandler(int handlerId, MessageHandler handler) {
		mHandlerTable.put(IntegerUtils.getInteger(handlerId), handler);
	}
		/** Register the specified handler in the local registry. */
		private Class registerHandlerClass(int handlerClassId) throws ClassNotFoundException {
			String classTag = Integer.toString(handlerClassId);
			// The registry section "oracle.classById" maps the decimal class id to a fully
			// qualified class name. The loaded Class is cached, so the registry and Class.forName
			// are consulted once per id.
			String packageName = mRegistry.getEntry("oracle.classById", classTag);
			if (packageName == null) {
				throw new ClassNotFoundException(
					mMsgMgr.getMessage("CLSMIS",
					getApplet().getLocale(),
					Integer.toString(handlerClassId),
					null,
					null));
			}
			Class cls = Class.forName(packageName);
			mHandlerClassTable.put(IntegerUtils.getInteger(handlerClassId), cls);
			return cls;
		}
	public void removeElementFromVAList(Integer handlerId) {
		// Ids not in the list are ignored. A handler that is no longer registered is removed from
		// the list without being unlocked.
		if(mRequiredVAList.contains(handlerId)) {
			UICommon uiObject = (UICommon)getHandler(handlerId);
			if(uiObject != null) {
				uiObject.unlockBackground();
			}
			mRequiredVAList.removeElement(handlerId);
		}
	}

	private void resetBGColors() {
		// Unlocks each listed item but leaves the list in place; the caller empties it afterwards.
		for(int i=0; i<mRequiredVAList.size(); i++) {
			UICommon uiObject = (UICommon)getHandler((Integer)mRequiredVAList.elementAt(i));
			if(uiObject != null) {
				uiObject.unlockBackground();
			}
		}
	}
		/** Reset the system wait cursors. */
		private void resetWaitCursors() {
			getApplet().getCursorGrabProvider().setBusy(false);
			StatusBarInterface currentStatusBar = getCurrentStatusBar();
			if (currentStatusBar != null) {
				// 8: wait cursor visible
				currentStatusBar.setStatusBarProperty(8, Boolean.FALSE);
				// When network statistics are visible, the status bar is updated with the
				// connection's byte and round-trip counts after each blocking exchange.
				if (getApplet().isNetStatsVisible()) {
					int bcnt = mServerConnection.getBytesCount();
					int ncnt = mServerConnection.getRoundTripsCount();
					// 6: byte count, 7: round trips count
					currentStatusBar.setStatusBarProperty(6, IntegerUtils.getInteger(bcnt));
					currentStatusBar.setStatusBarProperty(7, IntegerUtils.getInteger(ncnt));
				}
			}
		}
	/** Resume painting for operations that can cause excessive object repainting. */
	protected void resumePainting() {
		getApplet().getMDIContainer().resumePainting();
	}

	public void run() {
		boolean moreWork = true;

		//loop to load classes that are expected to be used immediately
		do {
			try {
				// The index is static and guarded by the shared array. Across all instances in the
				// class loader, each listed class is therefore loaded once, one class per
				// iteration, on the low-priority WorkProc thread.
				synchronized (sWorkClasses) {
					if (sWorkClassNumber < sWorkClasses.length) {
						Class.forName(sWorkClasses[sWorkClassNumber]);
						++ sWorkClassNumber;
					}
					else {
						moreWork = false;
					}
				} 
			} catch (Exception e) {
			}
		} while (moreWork);
		// The reference is cleared once every listed class has been loaded.
		mWorkTimer = null;
	}

	private void sendDeferredMessages(Vector queue, boolean bReplyPending) {

		if(queue == null) {
			return;
		}

		// All but the last deferred message go out without waiting. The last one is sent blocking
		// unless some deferred message had a delivery time other than 1, in which case it is also
		// only enqueued. With bReplyPending, as passed by processTerminalMessage, the last one is
		// always sent blocking. Example: delivery times {1,1} give enqueue then block, and {3,1}
		// give enqueue then enqueue.
		int len = queue.size();
		DeferredMessage dm = null;
		boolean requestResponse = false;
		if(len < 1) {
			return;
		}

		// loop around all but last deferred message - all of these are defered
		for(int i=0; i < len - 1; i++) {
			dm = (DeferredMessage)queue.elementAt(i);
			// if at least one flag is deliver later   
			if(dm.getDeliveryTime() != 1) {
				requestResponse = true;
			}
			onMessageReal(dm.getMessage(), SEND_ENQUEUE);
		}

		// last message in queue
		dm = (DeferredMessage)queue.elementAt(len - 1);

		// if request response has not been set AND
		// the last message is deliver later then we deliver later.
		if(!requestResponse) {
			requestResponse = (dm.getDeliveryTime() != 1);
		}

		// if the before send is back we can just send immediately
		if(bReplyPending) {
			requestResponse = false;
		}

		// now send the message with the correct send state
		// at least one signaled for delivered later then deliver later
		// otherwise send immediate
		// onMessageReal should not send message next!!!
		onMessageReal(dm.getMessage(), (requestResponse ? SEND_ENQUEUE : SEND_BLOCK));
	}
	protected void sendInitialMessage() throws Exception {
		Message inputMsg = null;
		// The handshake is sent blocking, so the server's first batch of creates and updates is
		// processed before the splash screen closes.
		if ((inputMsg = createInitialMessage()) != null) {
			onMessage(inputMsg, SEND_BLOCK);
			mMainApplet.exitSplashscreen();
		}
	}
	/** Set a String into the clipboard. */
	private void setClipboardString(String sNewString) {
		mClipboard.setContents(new StringSelection(sNewString), this);
	}
	public void setCurrentStatusBar(FormStatusBar statusBar) {
		StatusBarInterface previousStatusBar = mStatusBar;
		mStatusBar = statusBar;
                // if cursor is set we also need to move it to the new status bar
		if (previousStatusBar != statusBar && getApplet().getCursorGrabProvider().isBusy()) {
			if (previousStatusBar != null)
				previousStatusBar.setStatusBarProperty(8, Boolean.FALSE);
			if (statusBar != null)
				statusBar.setStatusBarProperty(8, Boolean.TRUE);
		}
		Component statusBarComponent = null;
		if (statusBar != null)
			statusBarComponent = statusBar.getComponent();
		// In SDI mode the MDI container's default status bar is left unchanged.
		if(!isSDIMode()) {
			getApplet().getMDIContainer().setDefaultStatusBar(statusBarComponent);
		}
	}
	public void setFocusOwner(ComponentItem focusOwner) {
		mFocusOwner = focusOwner;
	}
	/** Attach a frame to the dispatcher. */
	public void setFrame(LWWindow f) {
		mFrame = f;
	}
	/** Set the message observer to discover all messages. */
	public void setObserver(MessageHandler newReceiver) {
		if (setObserverInternal(mMessageObserver, newReceiver)) {
			mMessageObserver = newReceiver;
		}
	}
	private boolean setObserverInternal(MessageHandler oldMsgHandler, MessageHandler newMsgHandler) {

		// Replacing an observer first sends the old one's final message as a blocking round trip,
		// so its pending state reaches the server. Setting the same observer again returns false
		// and sends nothing. A null old observer is replaced without any send.
		if (oldMsgHandler != newMsgHandler) {
			if (oldMsgHandler != null) {
				Message finalMessage = oldMsgHandler.getFinalMessage();
				if (finalMessage != null)
					onMessage(finalMessage, SEND_BLOCK);
			}
			return true;
		}
		return false;
	}
	/** SetPlayTest flag. */
	private void setPlayTest(Boolean v) {
		mPlayTest = v.booleanValue();
	}
	public void setRootWindow(MessageHandler root) {
		mRootWindow = root;
	}
	/** Set the scroll message observer to discover all messages. */
	public void setScrollObserver(MessageHandler newReceiver) {
		if (setObserverInternal(mScrollObserver, newReceiver)) {
			mScrollObserver = newReceiver;
		}
	}
	public void setVGSVersion(Integer vgsVersion) {
		mVGSVersion = vgsVersion;
	}
	/** Set the system wait cursors. */
	private void setWaitCursors() {
		getApplet().getCursorGrabProvider().setBusy(true);
		StatusBarInterface currentStatusBar = getCurrentStatusBar();
		if (currentStatusBar != null)
			currentStatusBar.setStatusBarProperty(8, Boolean.TRUE);
	}

	/** Set the working message text. */
	private void setWorkingMsg(String msg) {
		mWorkingMsg = msg;
	}

	/** Generate an alert. */
	public void showAlert(String msgText, String stackTrace) {
		LWWindow fr = getFrame();
		DialogThread.showAlert(fr, this, mMsgMgr, getApplet().getLocale(), msgText, stackTrace);
		// Every alert, including the server version warnings, makes hasErrorOccured return true,
		// and nothing in this class resets the flag.
		mErrorOccured = true;
	}
	/** Stop the client. */
	public void shutdownRunform() {
		// Clearing the running flag first makes onMessage and processSet stop. Disconnect errors
		// are ignored, and cursors are reset even when there is no connection.
		mDispatcherRunning = false;
		if (mServerConnection != null) {
			try {
				// A start that failed before initHeartBeat has no heartbeat, but still disconnects.
				if (mHeartbeat != null)
					synchronized (mHeartbeat) {
						mHeartbeat.kill();
						mHeartbeat = null;
					}
				mServerConnection.disconnect();

			} catch (Exception exc) {
			}
		}
		resetWaitCursors();
	}

		public void startLatencyTest() {

			startLatencyTest(NUM_LATENCY_TICK_COUNT);
		}
		/**
		* 	Start the latency testing
		*/
		public void startLatencyTest(int numTicks) {

			// Restarts counting and allocates two slots per tick, one half for each average that
			// getLatencyResults reports; 3 ticks allocate 6 slots.
			mLatencyTickCount = numTicks;
			mLatencyTestRunning = true;
			mLatencyCurrentCount = 0;
			mLatencyResults = new long[mLatencyTickCount * 2];
		}
	/** Start the client. */
	protected void startRunform() {
		getApplet().getCursorGrabProvider().setBusy(true);

		try { // Init Dispatcher:
			// The running flag must be set before anything can send, since onMessage drops
			// messages while it is false.
			mDispatcherRunning = true;
			mFlushQueue = new FlushQueue(this);
			initClipboard();
			// The order matters. The registry feeds handler class lookup, the font table and the
			// UI preferences. The colors, the default font and the required-field flag must all
			// exist before sendInitialMessage puts them into the handshake.
			initRegistry();
			initConnection();
			initDispatcher();
			initColorTable();
			initFontTable();
			initHeartBeat();
			initAppUIPrefs();
			initKeyBinder();
			// The class-preloading thread is a daemon at minimum priority, so it does not keep the
			// JVM running.
			mWorkTimer = new Thread(this, "WorkProc");
			mWorkTimer.setPriority(Thread.MIN_PRIORITY);
			mWorkTimer.setDaemon(true);
			mWorkTimer.start();
			sendInitialMessage();
			// The flush queue thread starts only after the handshake has been processed.
			new Thread(mFlushQueue, "Flush Queue").start();
		} catch (Exception exc) {
			// Any startup failure undoes the visible state (splash screen and busy cursor), shows
			// an alert with the stack trace and asks the applet to destroy this instance.
			mDispatcherRunning = false;
			mMainApplet.exitSplashscreen();
			getApplet().getCursorGrabProvider().setBusy(false);
			// Display exception to the user:
			if (exc instanceof RunformException) {
				showAlert(exc.getMessage(), exceptionToString(exc));
			} else {
				showAlert(mMsgMgr.getMessage("GENERIC", getApplet().getLocale()), exceptionToString(exc));
			}
			getApplet().destroyRunform(this);
		}
	}
	/** Suspend painting for operations that can cause excessive object repainting. */
	protected void suspendPainting() {
		getApplet().getMDIContainer().suspendPainting();
	}
	public final boolean useLovButtons() {
		return mUseLovButtons;
	}
	public final boolean useRequiredFieldVA() {
		return mUseRequiredFieldVA;
	}

}
