// Stand-in for WorkManager's Room database (androidx.work.impl.WorkDatabase): work specs and their tags by work id, in memory.
package androidx.work.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.WorkDao;

public class WorkDatabase {
    public final Map<String, Object> specs = new ConcurrentHashMap<>();
    public final Map<String, List<String>> tags = new ConcurrentHashMap<>();

    public WorkDao workTagDao() {
        return new WorkDao(this);
    }

    public WorkDao workSpecDao() {
        return new WorkDao(this);
    }
}
