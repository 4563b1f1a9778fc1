package unnamed;

public class SessionHolder {
    public SessionHandle session;
}
