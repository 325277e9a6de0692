package oracle.forms.engine;

/**
 *  The interface of every object that the dispatcher sends server
 *  messages to: the dispatcher itself and each handler it creates.
 */
public interface MessageHandler {

	/** Return the class id of the handler. */
	public int getHandlerClassId();

	/** Return the id of the handler. */
	public int getHandlerId();

	/** Return the dispatcher that the handler belongs to. */
	public Runform getDispatcher();

	/** Called once when the handler class is first registered. */
	public void onRegister(int handlerClassId);

	/** CREATE message. */
	public void onCreate(Runform dispatcher, Message msg);

	/** UPDATE message. */
	public void onUpdate(Message msg);

	/** GET message: fill in the requested values. */
	public void onGet(Message msg);

	/** DESTROY message. */
	public void onDestroy();

	/** GET_RETURN message. */
	public void onClientGetReturn(Message msg);

	/** Return the message to send before any other, or null. */
	public Message getFinalMessage();
}
