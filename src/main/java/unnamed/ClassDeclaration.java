/*
 * A declared class: its identifier and its raw parameter list.
 */
package unnamed;

import java.util.List;

public record ClassDeclaration(ClassIdentifier classId, List parameters) {
}
