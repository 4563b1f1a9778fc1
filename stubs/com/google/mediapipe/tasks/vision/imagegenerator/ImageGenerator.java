// Stand-in for MediaPipe's image generator (the diffusion engine is not served on Maven Central): only its option and result types.
package com.google.mediapipe.tasks.vision.imagegenerator;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import java.util.Optional;

public class ImageGenerator {

  public abstract static class ImageGeneratorOptions {
    public enum ModelType { SD_1 }

    public static Builder builder() {
      return new AutoValue_ImageGenerator_ImageGeneratorOptions.Builder();
    }

    public abstract String imageGeneratorModelDirectory();
    public abstract Optional<String> loraWeightsFilePath();
    public abstract ModelType modelType();
    public abstract Optional<ErrorListener> errorListener();

    public abstract static class Builder {
      public abstract Builder setImageGeneratorModelDirectory(String imageGeneratorModelDirectory);
      public abstract Builder setLoraWeightsFilePath(String loraWeightsFilePath);
      public abstract Builder setModelType(ModelType modelType);
      public abstract Builder setErrorListener(ErrorListener errorListener);
      public abstract ImageGeneratorOptions autoBuild();
    }
  }

  public abstract static class ConditionOptions {

    public abstract static class FaceConditionOptions {
      public static Builder builder() {
        return new AutoValue_ImageGenerator_ConditionOptions_FaceConditionOptions.Builder();
      }

      public abstract BaseOptions pluginModelBaseOptions();
      public abstract BaseOptions faceModelBaseOptions();
      public abstract float minFaceDetectionConfidence();
      public abstract float minFacePresenceConfidence();

      public abstract static class Builder {
        public abstract Builder setPluginModelBaseOptions(BaseOptions pluginModelBaseOptions);
        public abstract Builder setFaceModelBaseOptions(BaseOptions faceModelBaseOptions);
        public abstract Builder setMinFaceDetectionConfidence(float minFaceDetectionConfidence);
        public abstract Builder setMinFacePresenceConfidence(float minFacePresenceConfidence);
        public abstract FaceConditionOptions autoBuild();
      }
    }

    public abstract static class EdgeConditionOptions {
      public static Builder builder() {
        return new AutoValue_ImageGenerator_ConditionOptions_EdgeConditionOptions.Builder();
      }

      public abstract BaseOptions pluginModelBaseOptions();
      public abstract float threshold1();
      public abstract float threshold2();
      public abstract int apertureSize();
      public abstract boolean l2Gradient();

      public abstract static class Builder {
        public abstract Builder setPluginModelBaseOptions(BaseOptions pluginModelBaseOptions);
        public abstract Builder setThreshold1(float threshold1);
        public abstract Builder setThreshold2(float threshold2);
        public abstract Builder setApertureSize(int apertureSize);
        public abstract Builder setL2Gradient(boolean l2Gradient);
        public abstract EdgeConditionOptions autoBuild();
      }
    }

    public abstract static class DepthConditionOptions {
      public static Builder builder() {
        return new AutoValue_ImageGenerator_ConditionOptions_DepthConditionOptions.Builder();
      }

      public abstract BaseOptions pluginModelBaseOptions();
      public abstract BaseOptions depthModelBaseOptions();

      public abstract static class Builder {
        public abstract Builder setPluginModelBaseOptions(BaseOptions pluginModelBaseOptions);
        public abstract Builder setDepthModelBaseOptions(BaseOptions depthModelBaseOptions);
        public abstract DepthConditionOptions autoBuild();
      }
    }
  }

  public abstract static class ConditionImageResult {
    public static ConditionImageResult create(MPImage conditionImage, long timestampMs) {
      return new AutoValue_ImageGenerator_ConditionImageResult(conditionImage, timestampMs);
    }

    public abstract MPImage conditionImage();
    public abstract long timestampMs();
  }
}
