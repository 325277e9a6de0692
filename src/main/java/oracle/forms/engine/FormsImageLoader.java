/*
 * Resolves images in two ways: default images come from class-path resources beside this class,
 * and custom images are URLs relative to the applet's code or document base. setApplet must run
 * first, because getCustomImage reads the one shared loader and returns null without it.
 */
package oracle.forms.engine;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

/**
*  Loads the applet's images: the default images that ship with the client
*  (oracle/forms/engine/images/<name>.gif on the class path) and custom
*  images named by the page, found from the document base, or from the code
*  base when the imageBase parameter is "codebase".
*/
public class FormsImageLoader {

	private static final String DEFAULT_IMAGE_PATH = "images/";
	private static FormsImageLoader sLoader = null;
	private Main mApplet;

	private FormsImageLoader(Main applet) {
		mApplet = applet;
	}
	/** Bind the loader to the applet, and return it. */
	public static synchronized FormsImageLoader setApplet(Main applet) {
		// Each call replaces the shared loader, so the applet bound last is the one used.
		sLoader = new FormsImageLoader(applet);
		return sLoader;
	}
	/** Take the dispatcher's registry: it holds nothing that the loader reads. */
	public static synchronized void setRegistry(Registry registry) {
	}
	/** Return the default image of the name, or null. */
	public static Image getDefaultImage(String name) {
		URL url = FormsImageLoader.class.getResource(DEFAULT_IMAGE_PATH + name + ".gif");
		// A missing resource yields null; a toolkit image that is returned loads its pixels
		// lazily.
		return url == null ? null : Toolkit.getDefaultToolkit().createImage(url);
	}
	/** Return the custom image of the file name, or null. */
	public static Image getCustomImage(String fileName) {
		if (sLoader == null || fileName == null)
			return null;
		Main applet = sLoader.mApplet;
		String base = applet.getParameter(Main.IMAGEBASE);
		try {
			// Any other imageBase value, or none, uses the document base, and a file name that is
			// itself an absolute URL ignores the base.
			URL baseURL = (base != null && base.equalsIgnoreCase("codebase"))
				? applet.getCodeBase() : applet.getDocumentBase();
			return Toolkit.getDefaultToolkit().createImage(new URL(baseURL, fileName));
		} catch (MalformedURLException exc) {
			return null;
		}
	}
}
