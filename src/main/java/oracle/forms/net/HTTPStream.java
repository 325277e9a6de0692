/*
 * Turns written bytes into HTTP request and reply exchanges. write only buffers. flush encrypts
 * the batch if a key is set, calls post, counts both sizes and decrypts the reply into mIn, which
 * the message reader consumes. post writes a POST with a Content-Length, checks the status, reads
 * the headers, then reads the body by its length or up to the connection's end. The socket is
 * reopened lazily on the next call after it closes. Subclasses change the socket (createSocket),
 * the request target (getTarget) or the whole exchange (post).
 */
package oracle.forms.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *The output side of an HTTP session, with its own HTTP/1.1 over a socket
 *to the server, or to the proxy when one is given. What is written is
 *collected and, at each flush, POSTed to the server; the body of the reply
 *is added to the session's HTTPInputStream. Once setEncryptKey is called,
 *both directions are encrypted for the rest of the session.
 */

public class HTTPStream extends OutputStream
{
  public HTTPStream(String proxyHost,
                    int proxyPort,
                    HTTPInputStream in,
                    String serverHost,
                    int serverPort,
                    int connectionType,
                    boolean dropConn)
  {
    mProxyHost = proxyHost;
    mProxyPort = proxyPort;
    mIn = in;
    mServerHost = serverHost;
    mServerPort = serverPort;
    mConnectionType = connectionType;
    mDropConn = dropConn;
    // A random hex id in the query names the session; it is made once, so every request from this
    // object uses the same path.
    mSessionPath = "/forms/session?id=" + Integer.toHexString(new Random().nextInt());
  }

  /**
   *Opens the connection to the server or the proxy.
   */
  public void connect() throws IOException
  {
    openSocket();
  }

  /**
   *Closes the connection and ends the input.
   */
  public void close()
  {
    closeSocket();
    // Ending mIn lets a reader blocked on it get -1 after the bytes already added.
    mIn.close();
  }

  /**
   *Returns the cumulative number of bytes sent and received.
   */
  public int getBytesCount()
  {
    return mBytesCount;
  }

  /**
   *Turns on the encryption of both directions with the given key.
   */
  public void setEncryptKey(byte[] key) throws Exception
  {
    // Both ciphers use one key but keep separate stream state, so requests and replies must pass
    // through them in the exact order they are sent and received; skipping or repeating a batch
    // would throw off every later one.
    SecretKeySpec spec = new SecretKeySpec(key, "ARCFOUR");
    mEncrypt = Cipher.getInstance("ARCFOUR");
    mEncrypt.init(Cipher.ENCRYPT_MODE, spec);
    mDecrypt = Cipher.getInstance("ARCFOUR");
    mDecrypt.init(Cipher.DECRYPT_MODE, spec);
  }

  public void write(int b)
  {
    mBuffer.write(b);
  }

  public void write(byte[] b, int off, int len)
  {
    mBuffer.write(b, off, len);
  }

  /**
   *Sends what was written as one request, and hands on the reply.
   */
  public synchronized void flush() throws IOException
  {
    if (mBuffer.size() == 0)
      return;
    byte[] body = mBuffer.toByteArray();
    // The buffer is reset before post, so a failing post drops the batch rather than resending it
    // at the next flush.
    mBuffer.reset();
    if (mEncrypt != null)
      body = mEncrypt.update(body);
    byte[] reply;
    try
    {
      reply = post(body);
    }
    catch (IOException e)
    {
      // On failure the socket is closed and mIn ended, so the reader sees the end of the stream
      // and the session cannot go on.
      close();
      throw e;
    }
    mBytesCount += body.length + reply.length;
    // A reply with no body skips the cipher, leaving its state unchanged.
    if (mDecrypt != null && reply.length > 0)
      reply = mDecrypt.update(reply);
    mIn.addBytes(reply, 0, reply.length);
  }

  /**
   *Returns whether the requests go through a proxy.
   */
  protected boolean isProxied()
  {
    // A proxy with the server's own host and port counts as none. Example: proxy host:9000 with
    // server host:9000 connects directly.
    return !(mProxyHost == null || (mProxyHost.equals(mServerHost) && mProxyPort == mServerPort));
  }

  /**
   *Returns the request target: the absolute URL when it goes to a proxy.
   */
  protected String getTarget()
  {
    return isProxied() ? "http://" + mServerHost + ":" + mServerPort + mSessionPath : mSessionPath;
  }

  /**
   *Returns a socket connected to the proxy, or else to the server.
   */
  protected Socket createSocket() throws IOException
  {
    return isProxied() ? new Socket(mProxyHost, mProxyPort) : new Socket(mServerHost, mServerPort);
  }

  /**
   *Sends a POST request with the body, and returns the body of the reply.
   */
  protected byte[] post(byte[] body) throws IOException
  {
    // Opened lazily: after a reply that closed the connection, the next post opens a new socket.
    if (mSocket == null)
      openSocket();
    OutputStream out = mSocket.getOutputStream();
    String request = "POST " + getTarget() + " HTTP/1.1\r\n"
      + "Host: " + mServerHost + ":" + mServerPort + "\r\n"
      + "Content-Type: application/octet-stream\r\n"
      + "Content-Length: " + body.length + "\r\n"
      + (mDropConn ? "Connection: close\r\n" : "")
      + "\r\n";
    out.write(request.getBytes("ISO-8859-1"));
    out.write(body);
    out.flush();

    String status = readLine(mSocketIn);
    // Only a status line that starts with HTTP/ and contains " 200" is accepted; in flush the
    // exception closes the whole stream.
    if (status == null || !status.startsWith("HTTP/") || status.indexOf(" 200") < 0)
      throw new IOException("HTTP error: " + status);
    int length = -1;
    boolean close = mDropConn;
    String line;
    while ((line = readLine(mSocketIn)) != null && line.length() > 0)
    {
      String lower = line.toLowerCase();
      if (lower.startsWith("content-length:"))
        length = Integer.parseInt(line.substring(15).trim());
      else if (lower.startsWith("connection:") && lower.indexOf("close") > 0)
        close = true;
    }
    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    // With a length, each read takes at most what remains; without one, it reads until the server
    // closes. Example: length 5000 reads 4096 and then 904.
    while ((length < 0 || reply.size() < length)
           && (n = mSocketIn.read(buf, 0, length < 0 ? buf.length
                                  : Math.min(buf.length, length - reply.size()))) > 0)
      reply.write(buf, 0, n);
    if (length >= 0 && reply.size() < length)
      throw new IOException("HTTP reply cut short");
    // A body with no length ends only when the server closes, and a close header ends the
    // connection after this reply, so in both cases the socket is dropped for the next post to
    // reopen.
    if (close || length < 0)
      closeSocket();
    return reply.toByteArray();
  }

  /**
   *Reads a line of an HTTP header, without its end; null at the end of input.
   */
  static String readLine(InputStream in) throws IOException
  {
    StringBuffer line = new StringBuffer();
    int c;
    // Each byte becomes one char, as in ISO-8859-1; carriage returns are dropped wherever they
    // appear, and a newline ends the line.
    while ((c = in.read()) != -1 && c != '\n')
      if (c != '\r')
        line.append((char) c);
    // Only an empty read at end of input gives null, so a blank header terminator ("") is told
    // apart from a closed connection.
    return (c == -1 && line.length() == 0) ? null : line.toString();
  }

  private void openSocket() throws IOException
  {
    mSocket = createSocket();
    mSocketIn = new BufferedInputStream(mSocket.getInputStream());
  }

  private void closeSocket()
  {
    try
    {
      if (mSocket != null)
        mSocket.close();
    }
    catch (IOException e)
    {
    }
    // Cleared even when close fails, so the next post opens a fresh socket.
    mSocket = null;
  }

  protected String mProxyHost;
  protected int mProxyPort;
  protected HTTPInputStream mIn;
  protected String mServerHost;
  protected int mServerPort;
  protected int mConnectionType;
  protected String mSessionPath;
  private boolean mDropConn;
  private Socket mSocket = null;
  private InputStream mSocketIn;
  private ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
  private Cipher mEncrypt = null;
  private Cipher mDecrypt = null;
  private int mBytesCount = 0;
}
