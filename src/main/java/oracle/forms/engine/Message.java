/*
 * Carries one protocol message as parallel arrays of property ids and values, which grow by
 * doubling. Messages can be pooled: newMessage with a cache pops an instance and stamps it with
 * the header, and cacheMessage clears it and pushes it back onto that cache. A message given back
 * must not be used afterwards, because it will be handed out again.
 */
package oracle.forms.engine;

import java.util.Vector;

/**
 *  A message between client and server: an action code, the class id
 *  and id of the handler it is addressed to, and an ordered list of
 *  (property id, value) pairs.
 *  Action codes: 1 create, 2 update, 3 destroy, 4 get, 7 get return.
 */
public class Message {

	/** A client message (an update) for the given handler, without properties. */
	public Message(MessageHandler handler) {
		this(2, handler.getHandlerClassId(), handler.getHandlerId());
	}

	/** A client message for the given handler with one property. */
	public Message(MessageHandler handler, int property, Object value) {
		this(handler);
		add(property, value);
	}

	public Message(int actionCode, int handlerClassId, int handlerId) {
		mActionCode = actionCode;
		mHandlerClassId = handlerClassId;
		mHandlerId = handlerId;
	}

	/** A client message for the given handler with one property. */
	public static Message newMessage(Object handler, int property, Object value) {
		return new Message((MessageHandler) handler, property, value);
	}

	/** Return a new, empty message cache for a reader. */
	public static Vector createMessageCache() {
		return new Vector();
	}

	/** Take a message from the cache, or make one when the cache is empty or null. */
	public static Message newMessage(Vector cache, int actionCode, int handlerClassId, int handlerId) {
		Message msg = null;
		if (cache != null) {
			synchronized (cache) {
				if (cache.size() > 0) {
					msg = (Message) cache.lastElement();
					cache.removeElementAt(cache.size() - 1);
				}
			}
		}
		if (msg == null)
			msg = new Message(actionCode, handlerClassId, handlerId);
		// A reused message keeps its grown arrays but takes this header; mCache records the cache
		// that cacheMessage returns it to.
		msg.mActionCode = actionCode;
		msg.mHandlerClassId = handlerClassId;
		msg.mHandlerId = handlerId;
		msg.mCache = cache;
		return msg;
	}

	/** Give the message back to the cache it came from, for reuse. */
	public void cacheMessage() {
		if (mCache != null) {
			mSize = 0;
			// A new values array of the same length drops references to the old values and keeps
			// the capacity; resetting mSize to 0 leaves the old property ids to be overwritten.
			mValues = new Object[mValues.length];
			mCache.addElement(this);
			// Clearing mCache makes a second call do nothing, so the message cannot enter the
			// cache twice.
			mCache = null;
		}
	}

	public void add(int property, Object value) {
		// Example: the fifth add finds mSize 4 equal to the length and doubles both arrays to 8.
		if (mSize == mProperties.length) {
			int[] props = new int[mSize * 2];
			Object[] vals = new Object[mSize * 2];
			System.arraycopy(mProperties, 0, props, 0, mSize);
			System.arraycopy(mValues, 0, vals, 0, mSize);
			mProperties = props;
			mValues = vals;
		}
		mProperties[mSize] = property;
		mValues[mSize++] = value;
	}

	public int size() {
		return mSize;
	}

	public int getPropertyAt(int index) {
		return mProperties[index];
	}

	public Object getValueAt(int index) {
		return mValues[index];
	}

	public void setValueAt(int index, Object value) {
		mValues[index] = value;
	}

	public int getActionCode() {
		return mActionCode;
	}

	public int getHandlerClassId() {
		return mHandlerClassId;
	}

	public int getHandlerId() {
		return mHandlerId;
	}

	private int mActionCode;
	private int mHandlerClassId;
	private int mHandlerId;
	private int mSize = 0;
	private int[] mProperties = new int[4];
	private Object[] mValues = new Object[4];
	private Vector mCache = null;
}
