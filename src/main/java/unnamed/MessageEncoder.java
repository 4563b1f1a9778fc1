/*
 * Writes each value as a type byte followed by a big-endian payload through DataOutputStream, and
 * read parses the same layout from a ByteBuffer. Lists and maps recurse element by element. read
 * relies on the buffer being in ByteBuffer's default big-endian order. Subclasses that override
 * write and read must keep both sides in agreement on every type byte.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The standard message codec: null, Boolean, Integer, Long, Double, String, byte[], List and Map, each behind a type byte. */
public class MessageEncoder {
    public ByteBuffer encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), value);
        } catch (IOException e) {
            // Writing to memory raises no IOException itself; any that an overriding write throws
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object decode(ByteBuffer message) {
        // A null buffer decodes to null, the same result as an encoded null (type 0).
        return message == null ? null : read(message);
    }

    protected void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            // Booleans are the type byte alone, 1 for true and 2 for false, with no payload.
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            out.write(3);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.write(4);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.write(6);
            out.writeDouble((Double) value);
        } else if (value instanceof String || value instanceof byte[]) {
            // Strings are stored as UTF-8, so the length counts bytes, not characters; for
            // example, "é" writes length 2.
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            out.write(value instanceof String ? 7 : 8);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof List) {
            out.write(12);
            // The size comes first, then each element recursively; for example, [1] becomes 12, 00
            // 00 00 01, 3, 00 00 00 01.
            out.writeInt(((List) value).size());
            for (Object item : (List) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            out.writeInt(((Map) value).size());
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    protected Object read(ByteBuffer in) {
        // get() is signed, so type bytes above 127 come out negative and reach the
        // corrupted-message default.
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
            case 2:
                return type == 1;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                return in.getDouble();
            case 7:
            case 8:
                // A negative length throws NegativeArraySizeException, and a length beyond the
                // remaining bytes makes get throw BufferUnderflowException.
                byte[] bytes = new byte[in.getInt()];
                in.get(bytes);
                return type == 7 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            case 12:
                int size = in.getInt();
                List list = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            case 13:
                int entries = in.getInt();
                Map map = new LinkedHashMap(entries);
                for (int i = 0; i < entries; i++) {
                    // Java evaluates the arguments left to right, so each key is read before its
                    // value.
                    map.put(read(in), read(in));
                }
                return map;
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
