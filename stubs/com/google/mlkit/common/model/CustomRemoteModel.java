// Stand-in for ML Kit's custom remote model: a model known by its name.
package com.google.mlkit.common.model;

public class CustomRemoteModel {
    public final String modelName;

    public CustomRemoteModel(String modelName) {
        this.modelName = modelName;
    }
}
