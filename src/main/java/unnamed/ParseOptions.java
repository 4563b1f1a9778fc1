package unnamed;

/** How a subtitle parser reports its cues; the bitmap parsers take none. */
public final class ParseOptions {
}
