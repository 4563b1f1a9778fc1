package unnamed;

import androidx.work.impl.WorkDatabase;

// Access to the work database: `d` looks up the work spec of an id.
public class WorkDao {
    public final WorkDatabase database;

    public WorkDao(WorkDatabase database) {
        this.database = database;
    }

    public Object d(String id) {
        return database.specs.get(id);
    }
}
