/*
 * Wraps the base class's socket in TLS so the inherited POST requests reach the server encrypted.
 * createSocket first gets a plain socket from HTTPStream. Through a proxy it asks for a CONNECT
 * tunnel to the server and reads past the proxy's reply header. It then starts the TLS handshake
 * over that socket.
 */
package oracle.forms.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *HTTPStream over TLS. Through a proxy, the TLS session runs in a tunnel
 *that a CONNECT request opens. The server's certificate is checked
 *against the JDK's trust store (javax.net.ssl.trustStore).
 */

public class HTTPSStream extends HTTPStream
{
  public HTTPSStream(String proxyHost,
                     int proxyPort,
                     HTTPInputStream in,
                     String serverHost,
                     int serverPort,
                     int connectionType)
  {
    super(proxyHost, proxyPort, in, serverHost, serverPort, connectionType, false);
  }

  /**
   * Inside the tunnel the request reaches the server itself, so the target is always the bare
   * path, never the absolute URL the base class gives to proxies.
   */
  protected String getTarget()
  {
    return mSessionPath;
  }

  protected Socket createSocket() throws IOException
  {
    Socket socket = super.createSocket();
    if (isProxied())
    {
      String target = mServerHost + ":" + mServerPort;
      OutputStream out = socket.getOutputStream();
      out.write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n")
                .getBytes("ISO-8859-1"));
      out.flush();
      InputStream in = socket.getInputStream();
      String status = readLine(in);
      if (status == null || status.indexOf(" 200") < 0)
      {
        socket.close();
        throw new IOException("Proxy refused the tunnel: " + status);
      }
      String line;
      // The header lines after the status are skipped up to the empty line, so the TLS handshake
      // starts on the first tunneled byte.
      while ((line = readLine(in)) != null && line.length() > 0)
        ;
    }
    SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
      .createSocket(socket, mServerHost, mServerPort, true);
    ssl.startHandshake();
    return ssl;
  }
}
