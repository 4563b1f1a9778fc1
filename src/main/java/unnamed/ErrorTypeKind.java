/*
 * Kinds of error type, each with a String.format template; ERROR_FLEXIBLE_TYPE needs three
 * arguments.
 */
package unnamed;

public enum ErrorTypeKind {
    ERROR_FLEXIBLE_TYPE("Unknown flexible type %s (%s..%s)"),
    INTERSECTION_OF_ERROR_TYPES("Intersection of error types %s");

    public final String template;

    ErrorTypeKind(String template) {
        this.template = template;
    }
}
