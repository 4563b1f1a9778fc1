/*
 * Gathers one annotation's arguments into a map. finish appends an AnnotationInstance holding that
 * same map, not a copy, to the results list shared with the caller. Each call to finish adds one
 * more instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

/** Collects one annotation's arguments; finish adds the annotation to results. */
public final class AnnotationCollector implements ArgumentVisitor {
    public final AnnotationLoader loader;
    public final ClassIdentifier classId;
    public final ClassDeclaration annotationClass;
    public final HashMap arguments = new HashMap();
    public final List results;

    public AnnotationCollector(AnnotationLoader loader, ClassIdentifier classId, ClassDeclaration annotationClass, List results) {
        this.loader = loader;
        this.classId = classId;
        this.annotationClass = annotationClass;
        this.results = results;
    }

    @Override
    public void finish() {
        results.add(new AnnotationInstance(classId, arguments));
    }
}
