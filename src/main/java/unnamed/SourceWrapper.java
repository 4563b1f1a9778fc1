/*
 * Holds one SourceHandleImpl, fixed at construction, as a public field.
 */
package unnamed;

public final class SourceWrapper {
    public final SourceHandleImpl handle;

    public SourceWrapper(SourceHandleImpl handle) {
        this.handle = handle;
    }
}
