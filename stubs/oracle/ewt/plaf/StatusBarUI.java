/*
 * Stand-in for the toolkit interface oracle.ewt.plaf.StatusBarUI: the look of a status bar,
 * which gives the border painter that frames each of its items.
 */
package oracle.ewt.plaf;

import oracle.ewt.painter.BorderPainter;
import oracle.ewt.statusBar.StatusBar;

public interface StatusBarUI
{
  BorderPainter getItemBorderPainter(StatusBar bar);
}
