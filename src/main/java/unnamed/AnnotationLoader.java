/*
 * Keeps the declarations of known annotation classes and the set of repeatable container classes.
 * createArgumentVisitor returns a collector bound to the class's declaration, which is null when
 * the class is not in the map. isRepeatableContainer is a membership test on the set.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Loads annotations of known annotation classes, some of them repeatable containers. */
public class AnnotationLoader {
    public final ModuleRef module;
    private final Map<ClassIdentifier, ClassDeclaration> classes;
    private final Set<ClassIdentifier> repeatableContainers;

    public AnnotationLoader(ModuleRef module, Map<ClassIdentifier, ClassDeclaration> classes,
            Set<ClassIdentifier> repeatableContainers) {
        this.module = module;
        this.classes = classes;
        this.repeatableContainers = repeatableContainers;
    }

    public ArgumentVisitor createArgumentVisitor(ClassIdentifier annotationClass, SourceInfo source, List results) {
        return new AnnotationCollector(this, annotationClass, classes.get(annotationClass), results);
    }

    public boolean isRepeatableContainer(ClassIdentifier annotationClass) {
        return repeatableContainers.contains(annotationClass);
    }
}
