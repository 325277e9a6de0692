/*
 * Parks a thread in one-second waits while both the loop flag and the dispatcher's isRunning hold.
 * clearLooper clears the flag and wakes the thread at once.
 */
package oracle.forms.engine;

/**
*  The dispatcher's flush loop: runs on its own thread from the first
*  message of a runform until the runform is destroyed (clearLooper).
*/
public class FlushQueue implements Runnable {

	private Runform mDispatcher;
	private boolean mLooping = true;

	FlushQueue(Runform dispatcher) {
		mDispatcher = dispatcher;
	}
	public synchronized void run() {
		while (mLooping && mDispatcher.isRunning()) {
			try {
				wait(1000);
			} catch (InterruptedException exc) {
				// An interrupt also ends the loop.
				return;
			}
		}
	}
	/** End the loop. */
	synchronized void clearLooper() {
		mLooping = false;
		notifyAll();
	}
}
