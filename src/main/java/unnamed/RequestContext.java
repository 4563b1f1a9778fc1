package unnamed;

/** The capture request a mode is resolved for. */
public class RequestContext {
}
