/*
 * Round-trips one message holding every value type, plus a terminal message, through
 * StreamMessageWriter into memory and back through StreamMessageReader. The test checks the
 * values, the byte counts on both sides, and the reader's behaviour at the end of input.
 */
package oracle.forms.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

import org.junit.Test;

public class WireFormatTest {
    /** Every value type survives the writer and reader, both count the bytes, and the end of input is an error. */
    @Test
    public void roundTripsEveryValueType() throws Exception {
        Message inner = new Message(2, 17, 13);
        inner.add(116, "&Edit");
        // Values chosen for edge cases: null, negative numbers, a non-ASCII character, a nested
        // message, and an array holding null.
        Object[] values = {null, -7, "h\u00e9llo", true, (byte) -3, new Point(1, -2),
                           new Rectangle(1, 2, 3, 4), new Dimension(5, 6), inner, new String[] {"a", null}};
        Message sent = new Message(1, 4, 12);
        for (int i = 0; i < values.length; i++)
            sent.add(100 + i, values[i]);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamMessageWriter writer = new StreamMessageWriter(bytes, 4, -1);
        writer.start();
        writer.put(sent);
        writer.put(new TerminalMessage(3));
        // header 13; properties 5+9+15+6+6+13+21+13+(5+13+14)+18; terminal 5
        int expected = 156;
        // The writer's count is polled for up to 2 seconds (100 rounds of 20 ms) before it is
        // asserted.
        for (int i = 0; i < 100 && writer.getBytesCount() < expected; i++)
            Thread.sleep(20);
        assertEquals(expected, writer.getBytesCount());
        assertEquals(expected, bytes.size());

        StreamMessageReader reader = new StreamMessageReader(new ByteArrayInputStream(bytes.toByteArray()), 512,
                                                             Message.createMessageCache());
        reader.start();
        Message got = (Message) reader.get();
        assertEquals(1, got.getActionCode());
        assertEquals(4, got.getHandlerClassId());
        assertEquals(12, got.getHandlerId());
        assertEquals(values.length, got.size());
        for (int i = 0; i < values.length; i++) {
            assertEquals(100 + i, got.getPropertyAt(i));
            // Arrays are compared element by element; the nested message is checked field by field
            // below instead.
            if (values[i] instanceof String[])
                assertArrayEquals((String[]) values[i], (String[]) got.getValueAt(i));
            else if (values[i] != inner)
                assertEquals(values[i], got.getValueAt(i));
        }
        Message nested = (Message) got.getValueAt(8);
        assertEquals(17, nested.getHandlerClassId());
        assertEquals(13, nested.getHandlerId());
        assertEquals("&Edit", nested.getValueAt(0));
        assertEquals(3, ((TerminalMessage) reader.get()).getResponseCode());
        // At the end of input, get returns the IOException as a value rather than throwing it.
        assertTrue(reader.get() instanceof IOException);
        assertEquals(expected, reader.getBytesCount());
        // Two: the outer message and the terminal; the nested message is not counted.
        assertEquals(2, reader.getMessagesReceivedCount());
    }
}
