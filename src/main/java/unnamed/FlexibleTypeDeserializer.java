/*
 * Builds a type from its proto, a flexibility id and two bounds.
 */
package unnamed;

public interface FlexibleTypeDeserializer {
    KotlinType create(TypeProto proto, String flexibleId, SimpleType lowerBound, SimpleType upperBound);
}
