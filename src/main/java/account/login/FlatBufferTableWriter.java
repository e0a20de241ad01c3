package account.login;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FlatBufferTableWriter extends Table {

    /**
     * Create a new table object with both fields specified.
     * @param builder flatBufferBuilder.
     * @param firstField offset of the first field.
     * @param secondField offset of the second field.
     */
    public static int createTable(FlatBufferBuilder builder, int firstField, int secondField) {
        // Declares two field slots and adds them in reverse order. Both offsets must already
        // exist, since nothing else may be created while the object is open.
        builder.startObject(2);
        addSecondOffset(builder, secondField);
        addFirstOffset(builder, firstField);
        return endTable(builder);
    }

    /**
     * write first value to builder.
     * @param builder flatBufferBuilder.
     * @param firstFieldOffset offset of the first field.
     */
    public static void addFirstOffset(FlatBufferBuilder builder, int firstFieldOffset) {
        // With default 0, an offset of 0 is treated as the default and the field is not written.
        builder.addOffset(0, firstFieldOffset, 0);
    }

    /**
     * write second value to builder.
     * @param builder flatBufferBuilder.
     * @param secondFieldOffset offset of the second field.
     */
    public static void addSecondOffset(FlatBufferBuilder builder, int secondFieldOffset) {
        builder.addOffset(1, secondFieldOffset, 0);
    }

    /**
     * end write a table.
     * @param builder flatBufferBuilder.
     */
    public static int endTable(FlatBufferBuilder builder) {
        // Returns the table's offset, for use in a parent table or to finish the buffer.
        int object = builder.endObject();
        return object;
    }
}
