/*
 * Decodes a byte range and delivers cues to the given consumer rather than returning them.
 */
package unnamed;

public interface CueParser {
    void decodeSubtitle(byte[] data, int offset, int length, ParseOptions options, CueConsumer output);

    int getSupportedCount();
}
