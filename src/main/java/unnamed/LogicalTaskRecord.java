/*
 * Holds one task record: the task, its working path, an optional notification config, JSON state,
 * a status, a base progress and the sub-task maps and sets, and it can be serialized. The plain
 * constructor builds a fresh record with empty containers. The mask-driven constructor rebuilds a
 * record from decoded values and fills in defaults for those reported absent. equals, hashCode and
 * toString cover all eleven values.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.json.JsonObject;

public final class LogicalTaskRecord {
    /**
     * Mutable, unlike the working path; hashCode reads its value field.
     */
    public ContentItem task;

    public final String workingDirectoryRelativePath;

    /**
     * May be null; neither constructor checks it, and it is compared and hashed null-safely.
     */
    public String notificationConfigJsonString;

    public JsonObject state;

    public PlaybackState status;

    /**
     * Starts at 0.0 in both constructors unless a decoded value is present.
     */
    public double baseProgress;

    /**
     * The container fields are final references to mutable LinkedHash collections, so contents
     * change in place and iteration follows insertion order.
     */
    public final Map subTaskWeights;

    public final Set activeSubTaskIds;

    public final Set pausedSubTaskIds;

    public final Map subTasksById;

    public final Map savedSubTaskResumeData;

    /**
     * task, path and status are null-checked through getClass; notificationConfigJsonString is
     * not. State starts as an empty JSON object, and each record built here gets its own new
     * containers, shared with no other record.
     */
    public LogicalTaskRecord(
            ContentItem task,
            String workingDirectoryRelativePath,
            String notificationConfigJsonString,
            PlaybackState status
    ) {
        JsonObject state = new JsonObject(MapsKt.emptyMap());
        Map subTaskWeights = new LinkedHashMap<>();
        Set activeSubTaskIds = new LinkedHashSet<>();
        Set pausedSubTaskIds = new LinkedHashSet<>();
        Map subTasksById = new LinkedHashMap<>();
        Map savedSubTaskResumeData = new LinkedHashMap<>();
        task.getClass();
        workingDirectoryRelativePath.getClass();
        status.getClass();
        this.task = task;
        this.workingDirectoryRelativePath = workingDirectoryRelativePath;
        this.notificationConfigJsonString = notificationConfigJsonString;
        this.state = state;
        this.status = status;
        this.baseProgress = 0.0;
        this.subTaskWeights = subTaskWeights;
        this.activeSubTaskIds = activeSubTaskIds;
        this.pausedSubTaskIds = pausedSubTaskIds;
        this.subTasksById = subTasksById;
        this.savedSubTaskResumeData = savedSubTaskResumeData;
    }

    public static final LogicalTaskRecordCompanion Companion;
    /**
     * Entry i lines up with the i-th value of the deserialization constructor, so entries 4 and 6
     * to 10 pair with status and the five containers; the remaining values have no lazy entry.
     */
    public static final Lazy[] SERIALIZERS;

    static {
        Companion = new LogicalTaskRecordCompanion();
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        SERIALIZERS = new Lazy[]{
                null,
                null,
                null,
                null,
                LazyKt.lazy(mode, new SerializerFactory(3)),
                null,
                LazyKt.lazy(mode, new SerializerFactory(4)),
                LazyKt.lazy(mode, new SerializerFactory(5)),
                LazyKt.lazy(mode, new SerializerFactory(6)),
                LazyKt.lazy(mode, new SerializerFactory(7)),
                LazyKt.lazy(mode, new SerializerFactory(8))};
    }

    /**
     * Deserialization constructor: each bit of seenMask tells whether the matching value was present;
     * absent optional values take their defaults, the first two values are required.
     */
    public LogicalTaskRecord(
            int seenMask,
            ContentItem task,
            String workingDirectoryRelativePath,
            String notificationConfigJsonString,
            JsonObject state,
            PlaybackState status,
            double baseProgress,
            Map subTaskWeights,
            Set activeSubTaskIds,
            Set pausedSubTaskIds,
            Map subTasksById,
            Map savedSubTaskResumeData) {
        // Bits 1 and 2 stand for task and path. Example: seenMask 5 (binary 101) gives 5 & 3 = 1,
        // which differs from 3, so the missing-field error is raised; seenMask 7 passes and takes
        // notificationConfigJsonString from the argument.
        if (3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, LogicalTaskRecordSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.task = task;
        this.workingDirectoryRelativePath = workingDirectoryRelativePath;
        // Each optional bit selects either the decoded value or a default; most defaults match
        // what the plain constructor sets.
        if ((seenMask & 4) == 0) {
            this.notificationConfigJsonString = null;
        } else {
            this.notificationConfigJsonString = notificationConfigJsonString;
        }
        if ((seenMask & 8) == 0) {
            this.state = new JsonObject(MapsKt.emptyMap());
        } else {
            this.state = state;
        }
        // status is required by the plain constructor, but when absent from decoded data it
        // defaults to enqueued.
        if ((seenMask & 16) == 0) {
            this.status = PlaybackState.enqueued;
        } else {
            this.status = status;
        }
        if ((seenMask & 32) == 0) {
            this.baseProgress = 0.0;
        } else {
            this.baseProgress = baseProgress;
        }
        if ((seenMask & 64) == 0) {
            // A fresh container per record keeps decoded records from sharing a default instance.
            this.subTaskWeights = new LinkedHashMap();
        } else {
            this.subTaskWeights = subTaskWeights;
        }
        if ((seenMask & 128) == 0) {
            this.activeSubTaskIds = new LinkedHashSet<>();
        } else {
            this.activeSubTaskIds = activeSubTaskIds;
        }
        if ((seenMask & 256) == 0) {
            this.pausedSubTaskIds = new LinkedHashSet<>();
        } else {
            this.pausedSubTaskIds = pausedSubTaskIds;
        }
        if ((seenMask & 512) == 0) {
            this.subTasksById = new LinkedHashMap();
        } else {
            this.subTasksById = subTasksById;
        }
        if ((seenMask & 1024) == 0) {
            this.savedSubTaskResumeData = new LinkedHashMap();
        } else {
            this.savedSubTaskResumeData = savedSubTaskResumeData;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogicalTaskRecord)) {
            return false;
        }
        LogicalTaskRecord other = (LogicalTaskRecord) obj;
        if (!Intrinsics.areEqual(this.task, other.task)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.workingDirectoryRelativePath, other.workingDirectoryRelativePath)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.notificationConfigJsonString, other.notificationConfigJsonString)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.state, other.state)) {
            return false;
        }
        if (this.status != other.status) {
            return false;
        }
        if (Double.compare(this.baseProgress, other.baseProgress) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTaskWeights, other.subTaskWeights)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activeSubTaskIds, other.activeSubTaskIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pausedSubTaskIds, other.pausedSubTaskIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTasksById, other.subTasksById)) {
            return false;
        }
        return Intrinsics.areEqual(this.savedSubTaskResumeData, other.savedSubTaskResumeData);
    }

    @Override
    public final int hashCode() {
        int hash = this.task.value.hashCode() * 31;
        hash = ResultUnwrapper.hashWith(hash, 31, this.workingDirectoryRelativePath);
        String notificationConfig = this.notificationConfigJsonString;
        hash = (hash + (notificationConfig == null ? 0 : notificationConfig.hashCode())) * 31;
        hash = (this.state.hashCode() + hash) * 31;
        hash = (this.status.hashCode() + hash) * 31;
        hash = (Double.hashCode(this.baseProgress) + hash) * 31;
        hash = (this.subTaskWeights.hashCode() + hash) * 31;
        hash = (this.activeSubTaskIds.hashCode() + hash) * 31;
        hash = (this.pausedSubTaskIds.hashCode() + hash) * 31;
        hash = (this.subTasksById.hashCode() + hash) * 31;
        return this.savedSubTaskResumeData.hashCode() + hash;
    }

    @Override
    public final String toString() {
        ContentItem task = this.task;
        String notificationConfigJsonString = this.notificationConfigJsonString;
        JsonObject state = this.state;
        PlaybackState status = this.status;
        double baseProgress = this.baseProgress;
        return "LogicalTaskRecord(task=" + task + ", workingDirectoryRelativePath=" + this.workingDirectoryRelativePath + ", notificationConfigJsonString=" + notificationConfigJsonString + ", state=" + state + ", status=" + status + ", baseProgress=" + baseProgress + ", subTaskWeights=" + this.subTaskWeights + ", activeSubTaskIds=" + this.activeSubTaskIds + ", pausedSubTaskIds=" + this.pausedSubTaskIds + ", subTasksById=" + this.subTasksById + ", savedSubTaskResumeData=" + this.savedSubTaskResumeData + ")";
    }
}
