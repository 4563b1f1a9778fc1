/*
 * Builds a TypeConstructor named "Captured(<projection>)" and keeps the projection, capture status
 * and lower type beside it.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

// The constructor of a type captured from an in, out or star projection.
public final class NewCapturedTypeConstructor extends TypeConstructor implements CapturedTypeConstructorMarker {
    public final TypeProjection projection;
    public final CaptureStatus status;
    public final UnwrappedType lowerType;

    public NewCapturedTypeConstructor(TypeProjection projection, CaptureStatus status, UnwrappedType lowerType, Collection<KotlinType> supertypes) {
        // SimpleType.toString prints constructor.name, so a type over this constructor prints as
        // Captured(...) with its projection's text inside.
        super("Captured(" + projection + ")", 0, null, List.of(), supertypes);
        this.projection = projection;
        this.status = status;
        this.lowerType = lowerType;
    }
}
