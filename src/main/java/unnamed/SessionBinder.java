/*
 * Callback that stores each session it receives into the holder's session field, replacing the
 * previous one.
 */
package unnamed;

public final class SessionBinder implements SessionCallback {
    public final SessionHolder target;

    public SessionBinder(SessionHolder holder) {
        this.target = holder;
    }

    @Override
    public final void setSession(SessionHandle session) {
        this.target.session = session;
    }
}
