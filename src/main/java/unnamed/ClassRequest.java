/*
 * A request for a class by its identifier, with its type parameters.
 */
package unnamed;

import java.util.List;

public record ClassRequest(ClassIdentifier classId, List typeParameters) {
}
