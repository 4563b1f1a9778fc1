package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A Kotlin function from ClassIdentifier to SourceInfo, called through invoke.
 */
public interface SourceProvider extends Function1<ClassIdentifier, SourceInfo> {
}
