/*
 * Merges a list of simple types into one intersection type, or returns the single distinct member
 * unchanged.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TypeIntersector {
    public static final TypeIntersector INSTANCE = new TypeIntersector();

    // Duplicates go; the intersection is nullable only when every member is.
    public SimpleType intersectTypes(List types) {
        // A LinkedHashSet keeps first-seen order, so the constructor's name lists the members in
        // input order.
        Set<SimpleType> members = new LinkedHashSet<>(types);
        if (members.size() == 1) {
            return members.iterator().next();
        }
        boolean nullable = true;
        for (SimpleType member : members) {
            nullable &= member.nullable;
        }
        // Flagged INTERSECTION, so isIntersection and isDenotable in TypeSystemOps recognise the
        // result.
        TypeConstructor constructor = new TypeConstructor(members.toString(), TypeConstructor.INTERSECTION, null, List.of(), (Set) members);
        return new SimpleType(constructor, List.of(), nullable);
    }
}
