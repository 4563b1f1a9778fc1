/*
 * One collected annotation: its class and its argument map.
 */
package unnamed;

import java.util.Map;

public record AnnotationInstance(ClassIdentifier classId, Map arguments) {
}
