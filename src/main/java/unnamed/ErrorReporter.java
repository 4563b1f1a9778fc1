package unnamed;

public interface ErrorReporter {
    void report(Object error);
}
