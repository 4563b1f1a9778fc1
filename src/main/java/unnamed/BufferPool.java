/*
 * recycle clears a buffer and pushes it to the front of the pool. obtain scans newest-recycled
 * first, takes the first buffer whose capacity reaches the request, and otherwise allocates a new
 * one. Both methods lock the class. With 4096 and 1024 pooled, obtain(2000) returns the 4096
 * buffer, which is larger than asked.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Iterator;

// A shared pool of byte buffers: a recycled buffer is handed out again by obtain.
public final class BufferPool {
    public static final BufferPool Companion = new BufferPool();
    private final ArrayDeque<ByteBuffer> free = new ArrayDeque<>();

    public static synchronized void recycle(ByteBuffer buffer) {
        buffer.clear();
        Companion.free.push(buffer);
    }

    public static synchronized ByteBuffer obtain(int capacity) {
        for (Iterator<ByteBuffer> it = Companion.free.iterator(); it.hasNext(); ) {
            ByteBuffer buffer = it.next();
            if (buffer.capacity() >= capacity) {
                it.remove();
                return buffer;
            }
        }
        return ByteBuffer.allocate(capacity);
    }
}
