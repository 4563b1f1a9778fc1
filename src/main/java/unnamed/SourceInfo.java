package unnamed;

/** Where a declaration comes from. */
public class SourceInfo {
    public static final SourceInfo NONE = new SourceInfo();
}
