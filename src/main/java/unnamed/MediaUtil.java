/*
 * Inflates zlib data from one byte reader into another, doubling a scratch array as needed. TEXT
 * is a separate string constant.
 */
package unnamed;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class MediaUtil {
    public static final String TEXT = "text";

    // inflates the input's remaining bytes into output when they start as a zlib stream (0x78); false leaves both as they were
    public static boolean inflate(ByteReader input, ByteReader output, Inflater inflater) {
        if (input.bytesLeft() <= 0 || (input.data[input.position] & 0xFF) != 0x78) {
            return false;
        }
        inflater.reset();
        inflater.setInput(input.data, input.position, input.bytesLeft());
        // Starts at twice the input size; for example, 100 input bytes allocate 200, which doubles
        // to 400 when full.
        byte[] bytes = new byte[input.bytesLeft() * 2];
        int size = 0;
        try {
            // The loop also stops when the inflater needs more input or a dictionary it cannot
            // get, and the finished check below then rejects the data.
            while (!inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary()) {
                if (size == bytes.length) {
                    bytes = Arrays.copyOf(bytes, size * 2);
                }
                size += inflater.inflate(bytes, size, bytes.length - size);
            }
            if (!inflater.finished()) {
                return false;
            }
        } catch (DataFormatException e) {
            return false;
        } finally {
            // Resetting in finally leaves the caller's inflater reusable on every exit path.
            inflater.reset();
        }
        output.reset(size, bytes);
        return true;
    }
}
