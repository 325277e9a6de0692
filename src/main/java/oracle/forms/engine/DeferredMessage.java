package oracle.forms.engine;

/**
*  A client message held back while another thread sends, with the send
*  mode (Runform.SEND_BLOCK, SEND_ENQUEUE, ...) it was given.
*/
class DeferredMessage {

	private Message mMessage;
	private int mDeliveryTime;

	DeferredMessage(Message message, int deliveryTime) {
		mMessage = message;
		mDeliveryTime = deliveryTime;
	}
	Message getMessage() {
		return mMessage;
	}
	int getDeliveryTime() {
		return mDeliveryTime;
	}
}
