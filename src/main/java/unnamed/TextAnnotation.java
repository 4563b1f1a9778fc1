package unnamed;

/** A range of text read in a particular way. */
public class TextAnnotation {
    public enum Kind { VERBATIM, LANGUAGE }

    public final Kind kind;
    public final int start;
    public final int end;

    public TextAnnotation(Kind kind, int start, int end) {
        this.kind = kind;
        this.start = start;
        this.end = end;
    }
}
