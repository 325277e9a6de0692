/*
 * Stand-in for the toolkit class oracle.ewt.scrolling.ScrollableException: thrown by a scrollable
 * component for a scroll request it cannot serve.
 */
package oracle.ewt.scrolling;

public class ScrollableException extends Exception
{
  public ScrollableException(String message)
  {
    super(message);
  }
}
