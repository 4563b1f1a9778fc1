/*
 * Takes the SessionHandle that a caller hands over through setSession.
 */
package unnamed;

public interface SessionCallback {
    void setSession(SessionHandle session);
}
