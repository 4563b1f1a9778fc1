/*
 * Walks the annotation class's parameters in order and skips any that are not ParameterInfo. It
 * returns the first one whose name equals the given name, and a null class yields null.
 */
package unnamed;

public final class ParameterLookup {
    // the annotation class's parameter with this name, or null
    public static ParameterInfo find(SimpleName name, ClassDeclaration annotationClass) {
        if (annotationClass != null) {
            for (Object parameter : annotationClass.parameters()) {
                if (parameter instanceof ParameterInfo && ((ParameterInfo) parameter).name().equals(name)) {
                    return (ParameterInfo) parameter;
                }
            }
        }
        return null;
    }
}
