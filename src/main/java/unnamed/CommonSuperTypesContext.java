/*
 * Declares one call that turns an untyped list of types into one UnwrappedType.
 */
package unnamed;

import java.util.ArrayList;

public interface CommonSuperTypesContext {
    UnwrappedType intersectTypes(ArrayList types);
}
