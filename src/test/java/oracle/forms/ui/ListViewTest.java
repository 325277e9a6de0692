/*
 * Checks that ListView.drawString cuts text that is too wide for its column, capturing the drawn
 * string with a recording Graphics.
 */
package oracle.forms.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.swing.DebugGraphics;

import org.junit.Test;

public class ListViewTest {
    /** A cell text wider than its column is cut to the longest prefix that fits before the ellipsis. */
    @Test
    public void wideTextIsCutToFit() {
        Graphics graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        FontMetrics metrics = graphics.getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        String[] drawn = new String[1];
        Graphics recorder = new DebugGraphics(graphics) {
            public void drawString(String text, int x, int y) {
                drawn[0] = text;
            }
        };
        // The font is monospaced and the width given is exactly that of WWWW..., so twenty W are
        // cut to four before the ellipsis.
        ListView.drawString(recorder, 1, 1, "WWWWWWWWWWWWWWWWWWWW", 0, 10, metrics.stringWidth("WWWW..."), null, metrics);
        assertEquals("WWWW...", drawn[0]);
    }
}
