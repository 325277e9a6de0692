/*
 * Keeps GenericBorderPainter's painting and uses one ring, so the insets are one pixel on each
 * side.
 */
package oracle.forms.ui;

/**
 * The border of a text field in the Oracle look: a flat bevel one pixel deep, sunk into the
 * surface, or raised from it.
 */
public class OracleBorderPainter extends GenericBorderPainter
{
  public OracleBorderPainter(boolean raised)
  {
    super(raised, 1);
  }
}
