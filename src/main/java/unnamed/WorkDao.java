package unnamed;

import androidx.work.impl.WorkDatabase;

// Access to the work database: getWorkSpec looks up the work spec of an id.
public class WorkDao {
    public final WorkDatabase database;

    public WorkDao(WorkDatabase database) {
        this.database = database;
    }

    public Object getWorkSpec(String id) {
        return database.specs.get(id);
    }
}
