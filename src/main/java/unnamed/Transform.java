/*
 * Marker naming a one-argument Kotlin function type; it adds no members.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface Transform extends Function1 {
}
