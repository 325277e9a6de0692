/*
 * Keeps at most one splash window, held in a static field. initSplashscreen does nothing while a
 * window is shown, and exitSplashscreen closes that window and allows a new one.
 */
package oracle.forms.engine;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JWindow;

/**
*  The splash window shown from the start of the applet until the first
*  reply of the server.
*/
class Splashscreen extends JWindow {

	private static Splashscreen sSplash = null;
	private Image mImage;

	private Splashscreen(Image image) {
		mImage = image;
	}
	public void paint(Graphics g) {
		g.drawImage(mImage, 0, 0, getWidth(), getHeight(), this);
	}
	/** Show the image in a window centred on the point. */
	static synchronized void initSplashscreen(Image image, Point center) {
		if (sSplash != null)
			return;
		sSplash = new Splashscreen(image);
		// The window takes the image's size; an image not yet loaded reports -1, so the size falls
		// back to 1 pixel.
		int w = Math.max(1, image.getWidth(null));
		int h = Math.max(1, image.getHeight(null));
		sSplash.setBounds(center.x - w / 2, center.y - h / 2, w, h);
		sSplash.setVisible(true);
	}
	/** Close the splash window. */
	static synchronized void exitSplashscreen() {
		if (sSplash != null) {
			Window w = sSplash;
			sSplash = null;
			w.setVisible(false);
			w.dispose();
		}
	}
}
