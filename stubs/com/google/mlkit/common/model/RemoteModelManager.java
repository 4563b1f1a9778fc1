// Stand-in for ML Kit's model manager: it records each model it downloads; a model without a name can't be found.
package com.google.mlkit.common.model;

import java.util.HashSet;
import java.util.Set;

import unnamed.PendingTask;
import unnamed.TaskImpl;

public class RemoteModelManager {
    public final Set<String> downloaded = new HashSet<>();

    public boolean isModelDownloaded(CustomRemoteModel model) {
        return downloaded.contains(model.modelName);
    }

    public PendingTask download(CustomRemoteModel model, DownloadConditions conditions) {
        TaskImpl task = new TaskImpl();
        if (model.modelName == null || model.modelName.isEmpty()) {
            task.fail(new IllegalArgumentException("No model name"));
        } else {
            downloaded.add(model.modelName);
            task.complete(null);
        }
        return task;
    }
}
