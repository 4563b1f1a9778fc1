package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

// Reads from the work database: the tags of a work id.
public final class Query implements Transform {
    private final String id;
    private final int kind;

    public Query(String id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object database) {
        return new ArrayList<>(((WorkDatabase) database).tags.getOrDefault(id, List.of()));
    }
}
