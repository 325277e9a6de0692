/*
 * Implements Connection by running a StreamMessageReader thread and a StreamMessageWriter thread
 * on a socket's streams. connect opens the socket and open starts both threads, so one of them
 * must run before get or any put. After that, put methods queue messages for the writer and get
 * takes them from the reader's queue. Each terminal message counts as a round trip, since it ends
 * a batch that the writer flushes.
 */
package oracle.forms.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 *Connection to the Forms server over a TCP/IP socket.
 */

public class SocketConnection implements Connection
{
  static public String NET_DEFAULT_PORT = "9000";

  public SocketConnection(String serverHost, int serverPort)
  {
    mServerHost = serverHost;
    mServerPort = serverPort;
  }

  /**
   *Connects to the server's port.
   */
  public void connect() throws Exception
  {
    mSocket = new Socket(mServerHost, mServerPort);
    // Nagle's algorithm is turned off so small flushed batches go out at once.
    mSocket.setTcpNoDelay(true);
    open(mSocket.getInputStream(), mSocket.getOutputStream());
  }

  /**
   *Starts reading and writing messages on the streams.
   */
  protected void open(InputStream in, OutputStream out)
  {
    mReader = new StreamMessageReader(in, 512, Message.createMessageCache());
    // Starting queue capacity 4 and maxQueue -1, so putMessage never waits for room.
    mWriter = new StreamMessageWriter(out, 4, -1);
    mReader.start();
    mWriter.start();
    mReader.setPriority(Thread.MAX_PRIORITY);
    mWriter.setPriority(Thread.MIN_PRIORITY);
  }

  public void disconnect() throws Exception
  {
    mReader.stop();
    mWriter.stop();
    if (mSocket != null)
      mSocket.close();
  }

  public Object get() throws Exception
  {
    return mReader.get();
  }

  public int getBytesCount()
  {
    // Sums the bytes counted beneath the reader's and writer's buffers.
    return mReader.getBytesCount() + mWriter.getBytesCount();
  }

  public int getRoundTripsCount()
  {
    return mRoundTripsCount;
  }

  public void putMessage(Message message) throws Exception
  {
    mWriter.put(message);
  }

  public void putTerminal(TerminalMessage message) throws Exception
  {
    mWriter.put(message);
    // Counted once queued, whether or not the writer ever sends it.
    mRoundTripsCount++;
  }

  private String mServerHost;
  private int mServerPort;
  private Socket mSocket = null;
  private StreamMessageReader mReader;
  private StreamMessageWriter mWriter;
  private int mRoundTripsCount = 0;
}
