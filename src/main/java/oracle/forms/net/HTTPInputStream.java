/*
 * Passes reply bytes that an HTTP sender adds on one thread to a message reader blocked on
 * another. addBytes appends at mEnd and wakes any waiters. read copies from mStart, and waits
 * while the window from mStart to mEnd is empty and the stream is not closed. close marks the end,
 * so once the window is drained read returns -1 instead of waiting.
 */
package oracle.forms.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 *The input side of an HTTP session: the bodies of the server's replies
 *are added to it as they arrive, and the message reader reads them,
 *waiting while it is empty.
 */

public class HTTPInputStream extends InputStream
{
  public HTTPInputStream()
  {
  }

  /**
   *Adds bytes to be read, and wakes the reader.
   */
  public synchronized void addBytes(byte[] b, int off, int len)
  {
    // When the new bytes don't fit after mEnd, the unread window is first moved to index 0, and a
    // larger array (at least double) is made only if it still won't fit. Example: capacity 4096,
    // mStart 4000, mEnd 4090, len 100: 90 + 100 fits, so the 90 bytes are just shifted down.
    if (mEnd + len > mBuffer.length)
    {
      byte[] buf = mBuffer;
      if (mEnd - mStart + len > mBuffer.length)
        buf = new byte[Math.max(mBuffer.length * 2, mEnd - mStart + len)];
      System.arraycopy(mBuffer, mStart, buf, 0, mEnd - mStart);
      mBuffer = buf;
      mEnd -= mStart;
      mStart = 0;
    }
    System.arraycopy(b, off, mBuffer, mEnd, len);
    mEnd += len;
    notifyAll();
  }

  /**
   *Ends the stream: once the bytes left are read, reads return -1.
   */
  public synchronized void close()
  {
    mClosed = true;
    notifyAll();
  }

  public int read() throws IOException
  {
    byte[] b = new byte[1];
    // Uses the bulk read, so it waits the same way; the mask returns 0..255 rather than a negative
    // byte.
    return (read(b, 0, 1) == -1) ? -1 : (b[0] & 0xff);
  }

  public synchronized int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
      return 0;
    try
    {
      while (mStart == mEnd && !mClosed)
        wait();
    }
    catch (InterruptedException e)
    {
      throw new InterruptedIOException("HTTP input interrupted");
    }
    // Only reached once closed with nothing left, so the end of the stream is reported.
    if (mStart == mEnd)
      return -1;
    int n = Math.min(len, mEnd - mStart);
    System.arraycopy(mBuffer, mStart, b, off, n);
    mStart += n;
    return n;
  }

  private byte[] mBuffer = new byte[4096];
  private int mStart = 0;
  private int mEnd = 0;
  private boolean mClosed = false;
}
