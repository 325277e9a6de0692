package oracle.forms.test;

import java.io.PrintStream;

/**
*  Implemented by the objects whose properties can be listed for testing.
*/
public interface Test {

	/** List the properties, one a line, each line starting with the prefix. */
	void listProperties(PrintStream out, String prefix);
}
