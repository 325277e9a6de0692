package oracle.forms.net;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 *The transport between the dispatcher and the Forms server.
 */

public interface Connection
{
  /**
   *Connects to the server.
   */
  public void connect() throws Exception;

  /**
   *Disconnects from the server.
   */
  public void disconnect() throws Exception;

  /**
   *Returns the next Message, TerminalMessage or Exception from the server.
   */
  public Object get() throws Exception;

  /**
   *Puts a message to the server.
   */
  public void putMessage(Message message) throws Exception;

  /**
   *Puts a terminal message to the server and counts a round trip.
   */
  public void putTerminal(TerminalMessage message) throws Exception;

  /**
   *Returns the cumulative number of bytes sent and received.
   */
  public int getBytesCount();

  /**
   *Returns the cumulative number of round trips.
   */
  public int getRoundTripsCount();
}
