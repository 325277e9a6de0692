/*
 * Links the message reader and writer to a server in the same process through two pipe pairs
 * instead of a socket. connect loads the class named by the property and passes it the server ends
 * of the pipes by reflection. It then opens the client ends with SocketConnection's reader and
 * writer threads.
 */
package oracle.forms.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Method;

/**
 *Connection to a Forms server running in the same process, through
 *in-memory streams. The Java system property forms.localServer names the
 *server class; its public static method serveLocal(InputStream, OutputStream)
 *starts serving a session on the given streams and returns.
 */

public class MemoryConnection extends SocketConnection
{
  private static final String LOCAL_SERVER_PROPERTY = "forms.localServer";

  public MemoryConnection()
  {
    // No host or port: connect is overridden, so no socket is made, and disconnect finds mSocket
    // null and skips closing one.
    super(null, 0);
  }

  public void connect() throws Exception
  {
    String className = System.getProperty(LOCAL_SERVER_PROPERTY);
    if (className == null || className.equals(""))
      throw new IOException("No local server: " + LOCAL_SERVER_PROPERTY + " is not set");
    PipedInputStream clientIn = new PipedInputStream(PIPE_SIZE);
    PipedInputStream serverIn = new PipedInputStream(PIPE_SIZE);
    OutputStream serverOut = new PipedOutputStream(clientIn);
    OutputStream clientOut = new PipedOutputStream(serverIn);
    try
    {
      Method serve = Class.forName(className).getMethod("serveLocal",
        new Class[] { InputStream.class, OutputStream.class });
      // Static call with a null target; serveLocal must return for connect to go on, and anything
      // it throws, or a missing class or method, becomes an IOException.
      serve.invoke(null, new Object[] { serverIn, serverOut });
    }
    catch (Exception e)
    {
      throw new IOException("Cannot start the local server " + className + ": " + e);
    }
    open(clientIn, clientOut);
  }

  private static final int PIPE_SIZE = 65536;
}
