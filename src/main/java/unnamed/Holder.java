package unnamed;

import java.util.List;

// Holds a player's state: the nodes of its items.
public class Holder {
    public final State state;

    public Holder(List<Node> items) {
        this.state = new State(items);
    }

    public State getState() {
        return state;
    }

    public static class State {
        public final List<Node> items;

        public State(List<Node> items) {
            this.items = items;
        }
    }
}
