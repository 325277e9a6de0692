/*
 * Provides a Connection to the forms server over HTTP. The constructor picks either a native
 * stream (HTTPNStream) or HTTPStream/HTTPSStream through a proxy, and for the proxy path it works
 * out the proxy host and port. connect() opens the chosen stream, exchanges two handshake
 * integers, builds a five-byte key from the exchanged values and sets it on that stream. It then
 * starts the reader and writer threads that get, putMessage and putTerminal use, so connect must
 * come before them and disconnect stops them. Counters record messages sent and round trips.
 */
package oracle.forms.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.forms.engine.Main;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.engine.TerminalMessage;

/**
 *HTTPConnection implementation with a TCP/IP socket port.
 */

public class HTTPConnection implements Connection
{

  /**
   * Applet parameter names read by getHttpParameters when the runtime gives no proxy settings.
   */
  private static final String PROXY_PORT_ARG = "proxyPort";
  private static final String PROXY_HOST_ARG = "proxyHost";
  private static final String DROP_CONN_ARG = "dropConnection";
  /**
   * Compared, ignoring case, with the java.vendor property by detectJinit11729.
   */
  private static final String ORCL_VENDORSTR = "Oracle Corporation";
  private static final String MS_CLASS_NAME =
    "com.ms.util.SystemVersionManager";

  /**
   * Class whose loadability detectAnyJinit tests.
   */
  private static final String JINIT_CLASS =
    "sun.applet.JinitAppletPanel";
  /**
   * Looked up by reflection in getJinitProxySettings.
   */
  private static final String JINIT_PROXY_CLASS_NAME =
    "oracle.jinitiator.ProxySettings";
  private static final String PLUGIN_PROP =
    "javaplugin.proxy.settings";

  // Applet parameter that defines whether to use native HTTP
  private static final String USE_URLCONN = "useURLConnection";

  public HTTPConnection(Main mainApplet,
                        String serverHost,
                        int serverPort,
                        int connectionType)
  {
    mMainApplet = mainApplet;
    mServerHost = serverHost;
    mServerPort = serverPort;
    mConnectionType = connectionType;
    // mDropConn is always false here and only reaches HTTPStream.
    mDropConn = false;
    mUseNativeHTTP = true;

    // Native HTTP is dropped when the vendor matches or the useURLConnection parameter disables
    // it. The vendor check comes first, so the parameter is not read when it matches.
    if (detectJinit11729() || !useURLImpl())
    {
      mUseNativeHTTP = false;

      // First try the JInitiator proxy settings. If those are not
      // available, fall back to the proxy parameters of the applet,
      // or to the server host and port.
      if (!getJinitProxySettings())
        getHttpParameters();

      // The resolved endpoints are printed only on the proxy path.
      System.out.println("proxyHost=" + mProxyHost);
      System.out.println("proxyPort=" + mProxyPort);
      System.out.println("serverHost=" + mServerHost);
      System.out.println("serverPort=" + mServerPort);
    }
  }

  /**
   *Connects the application to the remote host with an HTTP socket.
   */

  public void connect() throws Exception
  {
    int nonce = 0;
    int response = 0;
    int responseKey = 0;
    try
    {
      HTTPInputStream rawi = new HTTPInputStream();
      DataInputStream din;
      DataOutputStream dout;

      if (mUseNativeHTTP) {
         // Use native http socket connection.
         mHNs = new HTTPNStream(rawi,
                                mServerHost,
                                mServerPort,
                                mConnectionType);

         mHNs.connect();

         dout = new DataOutputStream (mHNs);
         din  = new DataInputStream(rawi);

      } else  if (mConnectionType == Runform.RUNFORM_HTTP_CONNECTION)   {
         // Use home brew http socket connection.
         System.out.println("connectMode=HTTP");
         mHs = new HTTPStream(mProxyHost,
                              mProxyPort,
                              rawi,
                              mServerHost,
                              mServerPort,
                              mConnectionType,
                              mDropConn);

         mHs.connect();

         dout = new DataOutputStream (mHs);
         din  = new DataInputStream(rawi);
      } else {
         System.out.println("connectMode=HTTPS");
         // Use home brew secure socket connection.
         mHs = new HTTPSStream(mProxyHost,
                               mProxyPort,
                               rawi,
                               mServerHost,
                               mServerPort,
                               mConnectionType);

         mHs.connect();

         dout = new DataOutputStream (mHs);

         din  = new DataInputStream(rawi);
      }

      // Negotiate for encryption keys
      dout.writeInt(NEG_SEND);
      dout.writeInt(nonce = (new SecureRandom()).nextInt());  // The random number
      dout.flush();

      // Two integers are read back: a tag and the server's key value. A wrong tag throws, and the
      // stream is closed in the IOException handler below.
      response = din.readInt();                         // This should be NEG_RESPONSE
      responseKey = din.readInt();                      // The server's part of the key

      if (response == NEG_RESPONSE)
      {
        // Each cast keeps the low 8 bits of the shifted value. For nonce 0x00123456, key[0] is
        // 0x34 and key[3] is 0x12, while response-key bits 4–11 and 12–19 fill key[1] and key[4].
        byte[] key = new byte[5];
        key[0] = (byte) (nonce >> 8);
        key[1] = (byte) (responseKey >> 4);
        key[2] = (byte) 0xae;
        key[3] = (byte) (nonce >> 16);
        key[4] = (byte) (responseKey >> 12);
        if (mUseNativeHTTP) {
          mHNs.setEncryptKey(key);
        } else {
         mHs.setEncryptKey(key);
        }
      }
      else
        throw new IOException("Unexpected handshake reply from the server");

      // The reader gets the highest thread priority and the writer the lowest.
      mReader = new StreamMessageReader(din, 512, Message.createMessageCache());
      mWriter = new StreamMessageWriter(dout, 4, -1);
      mReader.start();
      mWriter.start();
      mReader.setPriority(Thread.MAX_PRIORITY);
      mWriter.setPriority(Thread.MIN_PRIORITY);

    } catch(java.net.MalformedURLException mue) {
      System.out.println("Your JDK does not natively support https ?");
      throw mue;
    }  catch(IOException ioe) {
      // Closes whichever stream was created before the failure is rethrown.
      if (mHs != null) {
        mHs.close();
      }
      else if (mHNs != null) {
        mHNs.close();
      }
      throw ioe;
    }
  }

  public boolean detectAnyJinit ( )
  {
    try
    {
      // Any Throwable, linkage errors included, counts as not present.
      Class.forName(JINIT_CLASS);
      return(true);
    } catch (Throwable t) {}

    return(false);
  }

  // Checks whether the Java vendor is Oracle
  public boolean detectJinit11729 ( )
  {
    String pversion = System.getProperty("java.version");
    System.out.println("Java Version= " + pversion);
    if (System.getProperty("java.vendor").equalsIgnoreCase(ORCL_VENDORSTR))
      return(true);
    else
      return(false);
  }


  /**
   *Disconnects the application from the host.
   */

  public void disconnect() throws Exception
  {

    // The reader and writer are stopped before the socket closes. Close errors are printed and
    // swallowed so disconnect completes.
    mReader.stop();
    mWriter.stop();

    try
    {
      if (mHs != null)
      {
        mHs.close();
      }
    }
    catch (Exception e)
    {
      System.err.println("Error closing socket: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   *Returns the next message.
   */

  public Object get() throws Exception
  {
    // Takes the next message from the reader started in connect.
    return mReader.get();
  }

  /**
   * Returns the cumulative number of bytes sent/received.
   */
  public int getBytesCount()
  {
    // Uses the proxy-path stream when one exists, otherwise the native one.
    return (mHs != null ? mHs : mHNs).getBytesCount();
  }

  /**
   *Returns the cumulative number of bytes received.
   */

  public int getBytesReceivedCount()
  {
    return mHs.getBytesCount();
  }

  /**
   *Returns the cumulative number of bytes sent.
   */

  public int getBytesSentCount()
  {
    return mHs.getBytesCount();
  }

  /**
   * Build the apropriate proxy information for
   * use in this connection.
   */
  private void getHttpParameters()
  {
    // Check to see if proxy parameters are defined.
    // If not, assume serverHost, serverPort
    //
    mProxyHost = mMainApplet.getParameter(PROXY_HOST_ARG);
    // A missing or empty proxy host falls back to the server host. A non-numeric proxyPort makes
    // parseInt throw out of the constructor.
    if (mProxyHost == null || mProxyHost.equals(""))
    {
      mProxyHost = mServerHost;
    }
    mProxyPortStr = mMainApplet.getParameter(PROXY_PORT_ARG);
    if (mProxyPortStr != null && !mProxyPortStr.equals(""))
    {
      mProxyPort = Integer.parseInt(mProxyPortStr);
    }
    else
    {
      mProxyPort = mServerPort;
    }
  }

  private boolean getJinitProxySettings() {

    try {
      // Reflection is used because the oracle.jinitiator.ProxySettings class
      // may not be available.
      Class jinitProxyClass = Class.forName(JINIT_PROXY_CLASS_NAME);
      Class[] parameterTypes = new Class[1];
      parameterTypes[0] = Class.forName("java.net.URL");
      Method method = jinitProxyClass.getMethod("getProxyForURL", parameterTypes);
      Object[] args = new Object[1];
      args[0] = new java.net.URL("http://" + mServerHost + ":" + mServerPort);
      String jInitProxy = (String)method.invoke(null, args);
      if (jInitProxy != null)
        return parseProxyStr("http="+jInitProxy);
    } catch (Throwable t) {
    }
    return false;
  }
  /**
   *Returns the cumulative number of messages received.
   */

  public int getMessagesReceivedCount()
  {
    return mReader.getMessagesReceivedCount();
  }

  /**
   *Returns the cumulative number of messages sent.
   */

  public int getMessagesSentCount()
  {
    return mMessagesSentCount;
  }

  /**
   *Returns the cumulative number of round trips.
   */

  public int getRoundTripsCount()
  {
    return mRoundTripsCount;
  }

  /**
   * Parse the proxy server string.
   * Example of the string:  http=www-proxy:2270;ftp=www-proxy:2270;
   */
  private boolean parseProxyStr(String proxy) {

    int httpIndex;

    // Takes the first ";"-separated segment after "http=" and splits it on ":", so
    // "http=www-proxy:2270;ftp=x:1" gives host www-proxy and port 2270. An empty segment throws
    // NoSuchElementException.
    if(((httpIndex = proxy.indexOf("http=")) != -1)) {

      StringTokenizer tokenizer = new StringTokenizer(proxy.substring(httpIndex+5),";");

      StringTokenizer serverAndPort = new StringTokenizer(tokenizer.nextToken(),":");
      mProxyHost = serverAndPort.nextToken();
      try {
        mProxyPortStr = serverAndPort.nextToken();
      } catch (NoSuchElementException e) {
        System.out.println("NoSuchElementException while reading proxyPort");
      }
      // A missing, empty or "-1" port becomes 80.
      if (mProxyPortStr!=null && (!mProxyPortStr.equals("")) && (!mProxyPortStr.equals("-1") )) {
        mProxyPort = Integer.parseInt(mProxyPortStr);
      } else {
        System.out.println("Defaulting proxyPort to 80");
        mProxyPort = 80;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   *Puts a message to the server.
   */

  public void putMessage(Message message) throws Exception
  {
    // Every queued message is counted; putTerminal also counts a round trip.
    this.mWriter.put(message);
    this.mMessagesSentCount++;
  }

  /**
   *Puts a terminal message to the server and counts a round trip.
   */

  public void putTerminal(TerminalMessage message) throws Exception
  {
    this.mWriter.put(message);
    this.mMessagesSentCount++;
    this.mRoundTripsCount++;
  }

  // Native HTTP is used unless the applet parameter says otherwise
  public boolean useURLImpl() {
      // No parameter, "1", or "true" in any case keeps native HTTP; any other value turns it off.
      String useURLConn = mMainApplet.getParameter(USE_URLCONN);
      return  (useURLConn == null || useURLConn.equals("1") ||
               useURLConn.equalsIgnoreCase("true")) ?  true : false;
  }

  private Main mMainApplet;
  private String mProxyHost = null;
  private String mProxyPortStr = null;
  private int mProxyPort;
  private String mServerHost;
  private int mServerPort;
  private int mConnectionType;
  private boolean mDropConn = false;  // Flag to enable dropping of the connection
  public boolean mUseNativeHTTP = false;

  private StreamMessageReader mReader;
  private StreamMessageWriter mWriter;
  private int mMessagesSentCount = 0;
  private int mRoundTripsCount = 0;
  /**
   * connect sets only one of mHs and mHNs, depending on mUseNativeHTTP.
   */
  private HTTPStream mHs = null;
  private HTTPNStream mHNs = null;

  static public String NET_DEFAULT_PORT = "9000";

  static private int NEG_SEND = 0x47446179;     // Handshake tag sent to the server
  static private int NEG_RESPONSE = 0x4D617465; // Handshake tag expected back from the server

}
