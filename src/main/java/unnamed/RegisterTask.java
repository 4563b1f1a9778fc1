/*
 * Binds a registrar, a request and a timer so that each run call makes one register attempt.
 * Retry.withBackoff calls run up to three times, passing the same timer to every attempt.
 */
package unnamed;

/** One attempt to register an installation id. */
public final class RegisterTask {
    private final InstallationIdRegistrar registrar;
    private final InstallationIdRequest request;
    private final OperationTimer timer;

    public RegisterTask(InstallationIdRegistrar registrar, InstallationIdRequest request, OperationTimer timer) {
        this.registrar = registrar;
        this.request = request;
        this.timer = timer;
    }

    public boolean run() {
        return registrar.register(request, timer);
    }
}
