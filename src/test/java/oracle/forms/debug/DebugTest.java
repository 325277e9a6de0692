/*
 * A single JUnit test of Debug.ensure; because Debug is caught here, it is a Throwable type.
 */
package oracle.forms.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DebugTest {
    /** Debug.ensure passes a true flag and throws Debug with the message for a false one. */
    @Test
    public void ensureThrowsOnFalse() {
        Debug.ensure(true, "fine");
        try {
            Debug.ensure(false, "broken");
            // This line is reached only when ensure(false) returns without throwing.
            fail();
        } catch (Debug d) {
            assertEquals("broken", d.getMessage());
        }
    }
}
