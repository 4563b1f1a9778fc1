package unnamed;

/** Options of the API an installation id is registered with. */
public final class ApiOptions {
}
