/*
 * Immutable value record of a task id, a generation number and a millisecond time. Equality
 * compares all three fields, and hashCode combines the same three so that equal items hash alike.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class DeletionItem {
    public final long deleteAtMillis;
    public final long generation;
    public final String taskId;

    /**
     * The argument order (generation, deleteAt, taskId) differs from the field order used by
     * toString, so callers must not swap the two longs.
     */
    public DeletionItem(long generation, long deleteAt, String taskId) {
        // getClass() on a null id throws NullPointerException, so taskId is never null afterwards;
        // equals and hashCode rely on that.
        taskId.getClass();
        this.taskId = taskId;
        this.generation = generation;
        this.deleteAtMillis = deleteAt;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeletionItem)) {
            return false;
        }
        DeletionItem deletionItem = (DeletionItem) o;
        if (!Intrinsics.areEqual(this.taskId, deletionItem.taskId)) {
            return false;
        }
        if (this.generation != deletionItem.generation) {
            return false;
        }
        return this.deleteAtMillis == deletionItem.deleteAtMillis;
    }

    public final int hashCode() {
        int taskIdHash = this.taskId.hashCode();

        // The taskId hash times 31 seeds the mix with the generation, and the deletion time's hash
        // is then added.
        int generationHash = ResultUtils.hashLong(this.generation, taskIdHash * 31, 31);

        return Long.hashCode(this.deleteAtMillis) + generationHash;
    }

    public final String toString() {
        return "DeletionItem(taskId=" + this.taskId + ", generation=" + this.generation + ", deleteAtMillis=" + this.deleteAtMillis + ")";
    }
}
