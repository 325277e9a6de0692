/*
 * Stand-in for the toolkit interface oracle.ewt.event.AnyEventListener: told when a component
 * starts and ends processing any event (LWComponent.addAnyEventListener).
 */
package oracle.ewt.event;

import java.util.EventListener;
import java.util.EventObject;

public interface AnyEventListener extends EventListener
{
  void processEventStart(EventObject e);

  void processEventEnd(EventObject e);
}
