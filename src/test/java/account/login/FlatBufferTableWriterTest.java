/*
 * Builds a FlatBuffers table of two strings with FlatBufferTableWriter.createTable. A hand-written
 * Table subclass reads it back, showing that the first string lands in slot 0 and the second in
 * slot 1.
 */
package account.login;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

import org.junit.Test;

public class FlatBufferTableWriterTest {

    /** Reads the two string fields back the way generated FlatBuffers code does. */
    private static final class TwoStrings extends Table {
        TwoStrings(ByteBuffer buffer) {
            bb = buffer;
            // The root offset stored at the buffer's position, plus that position, gives the table
            // start. The vtable sits at the table start minus the signed offset stored there.
            bb_pos = buffer.getInt(buffer.position()) + buffer.position();
            vtable_start = bb_pos - bb.getInt(bb_pos);
            vtable_size = bb.getShort(vtable_start);
        }

        String field(int slot) {
            // The vtable begins with two shorts, its own size and the table size, so slot n is at
            // 4 + 2n. __offset gives 0 for a field that is absent, which becomes null.
            int o = __offset(4 + slot * 2);
            return o != 0 ? __string(o + bb_pos) : null;
        }
    }

    @Test
    public void tableReadsBack() {
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
        int first = builder.createString("first");
        int second = builder.createString("second");
        builder.finish(FlatBufferTableWriter.createTable(builder, first, second));

        TwoStrings table = new TwoStrings(builder.dataBuffer());
        assertEquals("first", table.field(0));
        assertEquals("second", table.field(1));
    }
}
