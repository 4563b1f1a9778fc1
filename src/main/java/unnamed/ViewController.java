package unnamed;

// Collects the player's events against the time of its source.
public class ViewController {
    public final Source source;

    public ViewController(Source source) {
        this.source = source;
    }
}
