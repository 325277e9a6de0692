/*
 * Pairs a held message with a delivery time fixed once from the send mode: SEND_ENQUEUE gives 0,
 * and any other mode gives 1.
 */
package oracle.forms.engine;

/**
*  A client message held back while another thread sends. Its delivery
*  time is 1 (now) when it was sent for a reply at once, 0 (later) when it
*  was only enqueued (Runform.SEND_ENQUEUE).
*/
class DeferredMessage {

	private Message mMessage;
	private int mDeliveryTime;

	DeferredMessage(Message message, int mode) {
		mMessage = message;
		mDeliveryTime = mode == Runform.SEND_ENQUEUE ? 0 : 1;
	}
	Message getMessage() {
		return mMessage;
	}
	int getDeliveryTime() {
		return mDeliveryTime;
	}
}
