/*
 * Stand-in for the toolkit interface oracle.ewt.painter.PaintContext: the state a painter paints
 * with: the component's colours and reading direction. LWComponent.getPaintContext
 * gives a component's.
 */
package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Component;

public interface PaintContext
{
  Color getPaintForeground();

  Color getPaintBackground();

  /** 1 left to right, 2 right to left. */
  int getReadingDirection();

  /** The component painted, also the image observer. */
  Component getPaintComponent();
}
