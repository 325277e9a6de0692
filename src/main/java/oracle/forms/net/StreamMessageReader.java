/*
 * Decodes the StreamMessageWriter wire format on its own daemon thread and hands the results to
 * consumers through a queue. run reads one item at a time, a terminal message or a message, turns
 * any IOException into a queued item, and stops after queuing one. get waits until the queue has
 * something or stop is called, so start must come first. Byte and message counts build up as it
 * reads.
 */
package oracle.forms.net;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 *A thread that reads messages and terminal messages from a stream, in the
 *format that StreamMessageWriter writes, and queues them for get(). The
 *exception that ends the stream is queued last.
 */

public class StreamMessageReader implements Runnable
{
  /**
   *Makes a reader on the stream, buffered by bufferSize bytes; the
   *messages read come from the cache when it holds one.
   */
  public StreamMessageReader(InputStream in, int bufferSize, Vector cache)
  {
    // The counting stream sits under the buffer, so mBytesCount counts bytes as the buffer pulls
    // them in chunks, including bytes not yet decoded.
    mIn = new DataInputStream(new BufferedInputStream(new FilterInputStream(in)
    {
      public int read() throws IOException
      {
        int b = in.read();
        if (b != -1)
          mBytesCount++;
        return b;
      }

      public int read(byte[] b, int off, int len) throws IOException
      {
        int n = in.read(b, off, len);
        if (n > 0)
          mBytesCount += n;
        return n;
      }
    }, bufferSize));
    mCache = cache;
  }

  public void start()
  {
    mThread.setDaemon(true);
    mThread.start();
  }

  public void setPriority(int priority)
  {
    mThread.setPriority(priority);
  }

  /**
   *Stops the thread.
   */
  public void stop()
  {
    synchronized (mQueue)
    {
      mStopped = true;
      mQueue.notifyAll();
    }
    // With an HTTPInputStream underneath, the interrupt turns its wait into an
    // InterruptedIOException, which run queues and then stops on.
    mThread.interrupt();
  }

  /**
   *Returns the next Message, TerminalMessage or Exception, waiting for it.
   */
  public Object get() throws InterruptedException
  {
    synchronized (mQueue)
    {
      while (mQueue.size() == 0 && !mStopped)
        mQueue.wait();
      // Reached only after stop with nothing queued; like the exceptions run queues, this one is
      // returned, not thrown.
      if (mQueue.size() == 0)
        return new IOException("Connection closed");
      Object next = mQueue.elementAt(0);
      mQueue.removeElementAt(0);
      return next;
    }
  }

  public int getBytesCount()
  {
    return mBytesCount;
  }

  public int getMessagesReceivedCount()
  {
    return mMessagesCount;
  }

  public void run()
  {
    Object next;
    do
    {
      try
      {
        int action = mIn.readUnsignedByte();
        // The byte 0 marks a terminal message; any other byte is a message's action code.
        if (action == 0)
          next = new TerminalMessage(mIn.readInt());
        else
          next = readMessage(action, mCache);
        mMessagesCount++;
      }
      catch (EOFException e)
      {
        // End of input, between items or inside one, is reported as a closed connection.
        next = new IOException("Connection closed by the other end");
      }
      catch (IOException e)
      {
        next = e;
      }
      synchronized (mQueue)
      {
        mQueue.addElement(next);
        mQueue.notifyAll();
      }
    } while (!(next instanceof Exception) && !mStopped);
  }

  private Message readMessage(int action, Vector cache) throws IOException
  {
    // Java evaluates the two readInt calls left to right, matching the writer's order: handler
    // class id, then handler id.
    Message message = Message.newMessage(cache, action, mIn.readInt(), mIn.readInt());
    int size = mIn.readInt();
    for (int i = 0; i < size; i++)
    {
      int property = mIn.readInt();
      message.add(property, readValue());
    }
    return message;
  }

  private String readString() throws IOException
  {
    int len = mIn.readInt();
    // A length of -1 is the writer's null; 0 is an empty string.
    if (len < 0)
      return null;
    byte[] b = new byte[len];
    mIn.readFully(b);
    return new String(b, "UTF-8");
  }

  private Object readValue() throws IOException
  {
    int type = mIn.readUnsignedByte();
    switch (type)
    {
      case StreamMessageWriter.TYPE_NULL:
        return null;
      case StreamMessageWriter.TYPE_INTEGER:
        return new Integer(mIn.readInt());
      case StreamMessageWriter.TYPE_STRING:
        return readString();
      case StreamMessageWriter.TYPE_BOOLEAN:
        return mIn.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
      case StreamMessageWriter.TYPE_BYTE:
        return new Byte(mIn.readByte());
      case StreamMessageWriter.TYPE_POINT:
        return new Point(mIn.readInt(), mIn.readInt());
      case StreamMessageWriter.TYPE_RECTANGLE:
        return new Rectangle(mIn.readInt(), mIn.readInt(), mIn.readInt(), mIn.readInt());
      case StreamMessageWriter.TYPE_DIMENSION:
        return new Dimension(mIn.readInt(), mIn.readInt());
      case StreamMessageWriter.TYPE_MESSAGE:
        // A nested message's action byte follows its type tag, and null is passed as its cache.
        return readMessage(mIn.readUnsignedByte(), null);
      case StreamMessageWriter.TYPE_STRINGS:
        String[] strings = new String[mIn.readInt()];
        for (int i = 0; i < strings.length; i++)
          strings[i] = readString();
        return strings;
    }
    throw new IOException("Unknown value type " + type);
  }

  private DataInputStream mIn;
  private Vector mCache;
  private Vector mQueue = new Vector();
  private boolean mStopped = false;
  private int mBytesCount = 0;
  private int mMessagesCount = 0;
  private Thread mThread = new Thread(this, "StreamMessageReader");
}
