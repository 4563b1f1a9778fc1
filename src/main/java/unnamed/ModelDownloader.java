/*
 * Keeps the ML Kit RemoteModelManager given to its constructor as a public field.
 */
package unnamed;

import com.google.mlkit.common.model.RemoteModelManager;

public final class ModelDownloader {
    public final RemoteModelManager manager;

    public ModelDownloader(RemoteModelManager manager) {
        this.manager = manager;
    }
}
