/*
 * Immutable after construction: it holds only the server's response code, and the no-argument form
 * gives 1, the end of the reply.
 */
package oracle.forms.engine;

/**
 *  The message that ends a batch of messages.
 *  Response codes sent by the server: 1 end of the reply,
 *  2 send the deferred messages, then a terminal message back,
 *  3 send a terminal message back.
 */
public class TerminalMessage {

	public TerminalMessage() {
		this(1);
	}

	public TerminalMessage(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	private int mResponseCode;
}
