/*
 * A raw ArrayList that also serves as a type argument list marker.
 */
package unnamed;

import java.util.ArrayList;

public final class ArgumentList extends ArrayList implements TypeArgumentListMarker {}
