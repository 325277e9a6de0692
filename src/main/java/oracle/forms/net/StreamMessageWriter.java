/*
 * Serializes queued Message and TerminalMessage objects on its own daemon thread, so put only
 * waits on the network when a maximum queue size is set and reached. run takes items in order,
 * writes each through a buffered, byte-counting stream, and flushes only on a terminal message. A
 * write error is stored and thrown by the next put, and stop ends run at its next queue check.
 */
package oracle.forms.net;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 *A thread that writes messages and terminal messages to a stream.
 *The stream is flushed after each terminal message, which ends a batch.
 *
 *The wire format: a terminal message is the byte 0 and its int response
 *code. A message is its action code as a byte (1..127), its int handler
 *class id, int handler id, int number of properties, then for each property
 *its int id and its value: a type byte and the value's data (see the TYPE_
 *constants). Strings are an int byte length (-1 for null) and UTF-8 bytes.
 */

public class StreamMessageWriter implements Runnable
{
  /**
   * These tags are matched by StreamMessageReader.readValue, so any change here must be made there
   * too.
   */
  static final int TYPE_NULL = 0;
  static final int TYPE_INTEGER = 1;      // int
  static final int TYPE_STRING = 2;       // string
  static final int TYPE_BOOLEAN = 3;      // byte 0 or 1
  static final int TYPE_BYTE = 4;         // byte
  static final int TYPE_POINT = 5;        // int x, int y
  static final int TYPE_RECTANGLE = 6;    // int x, y, width, height
  static final int TYPE_DIMENSION = 7;    // int width, int height
  static final int TYPE_MESSAGE = 8;      // a message, as above
  static final int TYPE_STRINGS = 9;      // int count, strings

  /**
   *Makes a writer on the stream; queueSize is the initial capacity of the
   *queue, maxQueue the number of queued messages at which put() waits
   *(-1: no limit).
   */
  public StreamMessageWriter(OutputStream out, int queueSize, int maxQueue)
  {
    // Counting sits below the buffer, so mBytesCount grows only when the buffer is flushed or its
    // default 8192 bytes fill, not on each write.
    mOut = new DataOutputStream(new BufferedOutputStream(new FilterOutputStream(out)
    {
      public void write(int b) throws IOException
      {
        out.write(b);
        mBytesCount++;
      }

      public void write(byte[] b, int off, int len) throws IOException
      {
        out.write(b, off, len);
        mBytesCount += len;
      }
    }));
    mQueue = new Vector(queueSize);
    mMaxQueue = maxQueue;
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
   *Stops the thread; messages still queued are dropped.
   */
  public void stop()
  {
    synchronized (mQueue)
    {
      mStopped = true;
      mQueue.notifyAll();
    }
  }

  /**
   *Queues a Message or TerminalMessage to be written. Throws the error
   *that ended the writer, if any.
   */
  public void put(Object message) throws IOException
  {
    synchronized (mQueue)
    {
      try
      {
        // A maxQueue of 0 or less means no waiting; otherwise put waits until run removes an item,
        // an error is set, or stop is called.
        while (mMaxQueue > 0 && mQueue.size() >= mMaxQueue
               && mError == null && !mStopped)
          mQueue.wait();
      }
      catch (InterruptedException e)
      {
        throw new IOException("Interrupted while writing");
      }
      // Checked after the wait, so nothing is queued once the writer has failed.
      if (mError != null)
        throw mError;
      // After stop the message is still queued but never written.
      mQueue.addElement(message);
      mQueue.notifyAll();
    }
  }

  public int getBytesCount()
  {
    return mBytesCount;
  }

  public void run()
  {
    try
    {
      while (true)
      {
        Object message;
        synchronized (mQueue)
        {
          while (mQueue.size() == 0 && !mStopped)
            mQueue.wait();
          // Stopping takes precedence over messages still queued, which are dropped.
          if (mStopped)
            return;
          message = mQueue.elementAt(0);
          mQueue.removeElementAt(0);
          // Wakes a put that is waiting for room.
          mQueue.notifyAll();
        }
        if (message instanceof TerminalMessage)
        {
          mOut.writeByte(0);
          mOut.writeInt(((TerminalMessage) message).getResponseCode());
          // Only terminal messages flush, so the messages before one stay buffered until their
          // batch ends, unless the buffer fills first.
          mOut.flush();
        }
        else
          writeMessage((Message) message);
      }
    }
    catch (InterruptedException e)
    {
    }
    catch (IOException e)
    {
      // The error is kept for put and the thread ends; nothing queued afterwards is written.
      synchronized (mQueue)
      {
        mError = e;
        mQueue.notifyAll();
      }
    }
  }

  private void writeMessage(Message message) throws IOException
  {
    int size = message.size();
    // writeByte keeps the low 8 bits, and an action code of 0 would be read back as a terminal
    // message.
    mOut.writeByte(message.getActionCode());
    mOut.writeInt(message.getHandlerClassId());
    mOut.writeInt(message.getHandlerId());
    mOut.writeInt(size);
    for (int i = 0; i < size; i++)
    {
      mOut.writeInt(message.getPropertyAt(i));
      writeValue(message.getValueAt(i));
    }
  }

  private void writeString(String s) throws IOException
  {
    if (s == null)
    {
      mOut.writeInt(-1);
      return;
    }
    // The length counts UTF-8 bytes, not chars: "é" is one char but is written with length 2.
    byte[] b = s.getBytes("UTF-8");
    mOut.writeInt(b.length);
    mOut.write(b);
  }

  private void writeValue(Object value) throws IOException
  {
    // Each branch writes the tag that the reader's switch expects, then the data in the same
    // order; a Boolean becomes one byte, 0 or 1.
    if (value == null)
      mOut.writeByte(TYPE_NULL);
    else if (value instanceof Integer)
    {
      mOut.writeByte(TYPE_INTEGER);
      mOut.writeInt(((Integer) value).intValue());
    }
    else if (value instanceof String)
    {
      mOut.writeByte(TYPE_STRING);
      writeString((String) value);
    }
    else if (value instanceof Boolean)
    {
      mOut.writeByte(TYPE_BOOLEAN);
      mOut.writeBoolean(((Boolean) value).booleanValue());
    }
    else if (value instanceof Byte)
    {
      mOut.writeByte(TYPE_BYTE);
      mOut.writeByte(((Byte) value).byteValue());
    }
    else if (value instanceof Point)
    {
      Point p = (Point) value;
      mOut.writeByte(TYPE_POINT);
      mOut.writeInt(p.x);
      mOut.writeInt(p.y);
    }
    else if (value instanceof Rectangle)
    {
      Rectangle r = (Rectangle) value;
      mOut.writeByte(TYPE_RECTANGLE);
      mOut.writeInt(r.x);
      mOut.writeInt(r.y);
      mOut.writeInt(r.width);
      mOut.writeInt(r.height);
    }
    else if (value instanceof Dimension)
    {
      Dimension d = (Dimension) value;
      mOut.writeByte(TYPE_DIMENSION);
      mOut.writeInt(d.width);
      mOut.writeInt(d.height);
    }
    else if (value instanceof Message)
    {
      mOut.writeByte(TYPE_MESSAGE);
      // Written recursively with the same layout as a top-level message, including its own action
      // byte.
      writeMessage((Message) value);
    }
    else if (value instanceof String[])
    {
      String[] strings = (String[]) value;
      mOut.writeByte(TYPE_STRINGS);
      mOut.writeInt(strings.length);
      for (int i = 0; i < strings.length; i++)
        writeString(strings[i]);
    }
    else
      throw new IOException("Cannot send a value of " + value.getClass());
  }

  private DataOutputStream mOut;
  private Vector mQueue;
  private int mMaxQueue;
  private boolean mStopped = false;
  private IOException mError = null;
  private int mBytesCount = 0;
  private Thread mThread = new Thread(this, "StreamMessageWriter");
}
