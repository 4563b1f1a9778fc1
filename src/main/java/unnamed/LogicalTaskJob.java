/*
 * Runs one of three coroutine bodies for a logical task, chosen by mode: 0 removes the task's
 * persisted entry and deletes its directory tree, 1 creates a directory named by the task id, and
 * any other value loads the persisted record into LogicalTaskManager.records. create and invoke
 * always build a fresh instance with the same context, task id and mode. No body suspends, so each
 * returns its value directly.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LogicalTaskJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body in create, invoke and invokeSuspend; every value other than 0 and 1 takes
     * the load path, and create copies such values as 2.
     */
    public final int mode;
    public final String taskId;
    public final Context context;

    public LogicalTaskJob(Context context, String taskId, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        switch (this.mode) {
            case 0:
                return new LogicalTaskJob(this.context, this.taskId, continuation, 0);
            case 1:
                return new LogicalTaskJob(this.context, this.taskId, continuation, 1);
            default:
                return new LogicalTaskJob(this.context, this.taskId, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.mode) {
            case 0:
                // Each call runs on a new instance, so one job object can be started many times
                // with different continuations.
                return ((LogicalTaskJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((LogicalTaskJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LogicalTaskJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object resumeResult) {
        Object result = null;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.mode) {
            case 0:
                // removes the persisted entry of the task and deletes its directory
                ResultKt.throwOnFailure(resumeResult);
                try {
                    // The store entry is removed before any file work, so it is gone even if the
                    // directory cannot be found or deleted.
                    StoreLocator.instance.open(this.context).remove("logical_tasks", this.taskId);
                    LogicalTaskManager manager = LogicalTaskManager.INSTANCE;
                    String basePath = StoragePaths.basePath(this.context, BaseDirectory.applicationSupport);
                    File taskDir;
                    // With no application support path there is nothing to delete, and the job
                    // returns null rather than false.
                    if (basePath == null) {
                        taskDir = null;
                    } else {
                        taskDir = new File(new File(basePath, "background_downloader/logical_tasks"), LogicalTaskManager.fileNameFor(this.taskId));
                    }
                    if (taskDir != null) {
                        // Bottom-up order visits a directory's contents before the directory
                        // itself, because File.delete fails on a non-empty directory.
                        Iterator iterator = FilesKt.walk(taskDir, FileWalkDirection.BOTTOM_UP).iterator();
                        // walks bottom-up; false if any entry is left behind
                        boolean deleted = true;
                        while (iterator.hasNext()) {
                            File file = (File) iterator.next();
                            // delete runs before the flag is checked, so every entry is still
                            // tried after a failure, and an entry already gone counts as deleted;
                            // one undeletable file leaves its parent directory too, giving false.
                            deleted = (file.delete() || !file.exists()) && deleted;
                        }
                        return Boolean.valueOf(deleted);
                    }
                } catch (Exception e) {
                    // On any exception the job logs it and returns false.
                    Log.d("LogicalTaskManager", "Failed to delete directory for " + this.taskId + ": " + e);
                    result = Boolean.FALSE;
                }
                return result;
            case 1: {
                // creates the task's directory, the one mode 0 deletes
                ResultKt.throwOnFailure(resumeResult);
                String basePath = StoragePaths.basePath(this.context, BaseDirectory.applicationSupport);
                // mkdirs gives false if it already exists or cannot be made.
                return basePath != null ? Boolean.valueOf(new File(new File(basePath, "background_downloader/logical_tasks"), LogicalTaskManager.fileNameFor(this.taskId)).mkdirs()) : result;
            }
            default: {
                // loads the persisted record of the task, keeping one already in memory
                ResultKt.throwOnFailure(resumeResult);
                String json = StoreLocator.instance.open(this.context).get("logical_tasks", this.taskId);
                if (json != null) {
                    try {
                        LogicalTaskRecord record = (LogicalTaskRecord) JsonFormats.json.decodeFromString(LogicalTaskRecord.Companion.serializer(), json);
                        // putIfAbsent keeps whichever record reached the shared map first, so
                        // concurrent loads of one task return the same instance.
                        LogicalTaskRecord existing = (LogicalTaskRecord) LogicalTaskManager.records.putIfAbsent(this.taskId, record);
                        if (existing == null) {
                            result = record;
                        } else {
                            result = existing;
                        }
                    } catch (Exception e) {
                        // A record that fails to decode is logged, and the job returns null as
                        // when nothing is stored.
                        Log.w("LogicalTaskManager", "Could not load persisted record for " + this.taskId + ": " + e);
                    }
                }
                return result;
            }
        }
    }
}
