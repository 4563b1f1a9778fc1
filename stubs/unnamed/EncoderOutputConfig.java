// Stand-in for an encoder's output configuration.
package unnamed;

public final class EncoderOutputConfig {
}
