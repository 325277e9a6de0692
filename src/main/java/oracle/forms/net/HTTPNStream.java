/*
 * Sends each batch of the session as its own POST through HttpURLConnection rather than the base
 * class's socket. connect only builds the URL from the host, the port and the session path made in
 * HTTPStream. The inherited flush then calls this post once per batch, so the proxy and connection
 * reuse are left to the JDK.
 */
package oracle.forms.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import oracle.forms.engine.Runform;

/**
 *HTTPStream through the JDK's own URL connection (HTTP, or HTTPS for the
 *HTTPS connection type), with the JDK's proxy and trust settings.
 */

public class HTTPNStream extends HTTPStream
{
  public HTTPNStream(HTTPInputStream in,
                     String serverHost,
                     int serverPort,
                     int connectionType)
  {
    // Proxy null and port 0 because the JDK picks any proxy; the base socket is never opened,
    // since connect and post are both overridden.
    super(null, 0, in, serverHost, serverPort, connectionType, false);
  }

  /**
   *Makes the session's URL; each flush then opens its own request.
   */
  public void connect() throws IOException
  {
    mURL = new URL(mConnectionType == Runform.RUNFORM_HTTPS_CONNECTION ? "https" : "http", mServerHost,
                   mServerPort, mSessionPath);
  }

  protected byte[] post(byte[] body) throws IOException
  {
    HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
    conn.setDoOutput(true);
    conn.setUseCaches(false);
    conn.setRequestMethod("POST");
    conn.setRequestProperty("Content-Type", "application/octet-stream");
    // Fixed-length streaming sends the body as it is written instead of buffering it to learn its
    // length, so the length given must equal body.length exactly.
    conn.setFixedLengthStreamingMode(body.length);
    OutputStream out = conn.getOutputStream();
    out.write(body);
    out.close();
    // Any status but 200 is an error; the inherited flush then closes the stream, ending the
    // session's input.
    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
      throw new IOException("HTTP error: " + conn.getResponseCode() + " " + conn.getResponseMessage());
    InputStream in = conn.getInputStream();
    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0)
      reply.write(buf, 0, n);
    in.close();
    return reply.toByteArray();
  }

  private URL mURL;
}
