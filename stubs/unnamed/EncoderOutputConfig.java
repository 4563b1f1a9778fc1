package unnamed;

// Stand-in for an encoder's output configuration.
public final class EncoderOutputConfig {
}
