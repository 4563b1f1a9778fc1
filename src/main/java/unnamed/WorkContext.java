/*
 * Holds the WorkDatabase it is given in a final public field.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class WorkContext {
    public final WorkDatabase database;

    public WorkContext(WorkDatabase database) {
        this.database = database;
    }
}
