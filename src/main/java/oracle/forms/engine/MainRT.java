package oracle.forms.engine;

/**
 * The runtime variant of the applet. The status bar leaves the busy
 * indicator alone for an applet of this class.
 */
public class MainRT extends Main {
}
