/*
 * Told when a buffer is released, along with the owner that held it.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferReleaseListener {
    void onBufferReleased(ByteBuffer buffer, BufferOwner owner);
}
