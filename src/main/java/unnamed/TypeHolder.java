/*
 * Interface exposing a held type with its kind, reference and raw attribute map.
 */
package unnamed;

import java.util.Map;

public interface TypeHolder {
    Type getType();

    Kind getKind();

    TypeRef getTypeRef();

    Map getAttributes();
}
