/*
 * Loops on its own thread: it waits out each interval while holding the monitor, then sends an
 * empty blocking message outside it. kill wakes the wait and ends the loop.
 */
package oracle.forms.engine;

/**
*  Sends a message to the server at a fixed interval, so that the session
*  stays alive while the user is idle.
*/
class Heartbeat implements Runnable {

	private Runform mDispatcher;
	private long mInterval;
	private boolean mAlive = true;

	Heartbeat(Runform dispatcher, long interval) {
		mDispatcher = dispatcher;
		mInterval = interval;
	}
	public void run() {
		while (true) {
			synchronized (this) {
				long end = System.currentTimeMillis() + mInterval;
				long remaining;
				// The deadline is checked again after every wake, since wait can return early.
				while (mAlive && (remaining = end - System.currentTimeMillis()) > 0) {
					try {
						wait(remaining);
					} catch (InterruptedException exc) {
						return;
					}
				}
				if (!mAlive)
					return;
			}
			mDispatcher.onMessage(new Message(mDispatcher), Runform.SEND_BLOCK);
		}
	}
	/** Stop sending. */
	synchronized void kill() {
		mAlive = false;
		notifyAll();
	}
}
