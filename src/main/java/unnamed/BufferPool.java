package unnamed;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// Byte buffers given back for reuse.
public class BufferPool {
    public static final BufferPool Companion = new BufferPool();
    static final Queue<ByteBuffer> FREE = new ConcurrentLinkedQueue<>();

    public static void recycle(ByteBuffer buffer) {
        buffer.clear();
        FREE.add(buffer);
    }
}
