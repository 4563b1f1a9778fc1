// Stand-in for the installation-id RPC endpoint: it registers each id once and refuses one already taken.
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class InstallationIdRegistrar {
    public static final Set<String> REGISTERED = new HashSet<>();
    private final EventLogger logger;
    public InstallationId registeredId;

    public InstallationIdRegistrar(ApiOptions options, EventLogger logger) {
        this.logger = logger;
    }

    public boolean register(InstallationIdRequest request, OperationTimer timer) {
        synchronized (REGISTERED) {
            if (!REGISTERED.add(request.id())) {
                return false;
            }
        }
        registeredId = new InstallationId(request.id());
        return true;
    }
}
