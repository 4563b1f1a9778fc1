package unnamed;

import com.google.common.base.Preconditions;

import java.util.List;

// A playlist that may be used only on the thread that made it.
public class Playlist extends Holder {
    private final Thread owner = Thread.currentThread();

    public Playlist(List<Node> items) {
        super(items);
    }

    public void verifyState() {
        Preconditions.checkState(Thread.currentThread() == owner, "Playlist is accessed on the wrong thread");
    }
}
