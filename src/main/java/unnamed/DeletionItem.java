package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class DeletionItem {
    public final long deleteAtMillis;
    public final long generation;
    public final String taskId;

    public DeletionItem(long generation, long deleteAt, String taskId) {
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
        int hashCode1 = this.taskId.hashCode();

        int hashCode2 = ResultUtils.hashLong(this.generation, hashCode1 * 31, 31);

        long deleteAt = this.deleteAtMillis;
        return Long.hashCode(deleteAt) + hashCode2;
    }

    public final String toString() {
        String str = this.taskId;
        long gen = this.generation;
        return "DeletionItem(taskId=" + str + ", generation=" + gen + ", deleteAtMillis=" + this.deleteAtMillis + ")";
    }
}
