package unnamed;

public interface SessionCallback {
}
