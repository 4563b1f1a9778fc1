/*
 * Wraps a buffer and position, passing both unchanged to the TableReader base.
 */
package unnamed;

import java.nio.ByteBuffer;

/** One emoji's metadata table. */
public final class GlyphRecord extends TableReader {
    public GlyphRecord(ByteBuffer buffer, int position) {
        super(buffer, position);
    }
}
