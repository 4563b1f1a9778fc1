/*
 * Formats the kind's template into a name, e.g. "Intersection of error types A", and returns an
 * argument-free type flagged ERROR, which isError then reports.
 */
package unnamed;

import java.util.List;

public final class ErrorUtils {
    public static SimpleType createErrorType(ErrorTypeKind kind, String... args) {
        String name = String.format(kind.template, (Object[]) args);
        return new SimpleType(new TypeConstructor(name, TypeConstructor.ERROR, null, List.of(), List.of()), List.of(), false);
    }
}
