package unnamed;

/** Collects the values of one array argument of an annotation. */
public interface ArrayArgumentVisitor extends ArgumentVisitor {
    void addAnnotationArgument(Object value);

    void addAnnotation(ClassIdentifier enumClass, SimpleName entry);

    void addMessage(ClassLiteral classLiteral);

    ArgumentVisitor createRecord(ClassIdentifier annotationClass);
}
