/*
 * Exposes the java.util.regex Matcher it was constructed with.
 */
package unnamed;

import java.util.regex.Matcher;

public final class RegexMatch {
    public final Matcher javaMatcher;

    public RegexMatch(Matcher javaMatcher) {
        this.javaMatcher = javaMatcher;
    }
}
