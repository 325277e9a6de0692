/*
 * Stand-in for the toolkit interface oracle.ewt.event.Cancelable: an event whose listeners may
 * cancel the change it announces.
 */
package oracle.ewt.event;

public interface Cancelable
{
  void cancel();

  boolean isCanceled();
}
