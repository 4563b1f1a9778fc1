/*
 * Holds a session's use cases, its required features as a set and its preferred features as a
 * list. All three are raw and kept exactly as passed.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public class SessionConfig {
    public final List useCases;
    public final Set requiredFeatures;
    public final List preferredFeatures;

    public SessionConfig(List useCases, Set requiredFeatures, List preferredFeatures) {
        this.useCases = useCases;
        this.requiredFeatures = requiredFeatures;
        this.preferredFeatures = preferredFeatures;
    }
}
