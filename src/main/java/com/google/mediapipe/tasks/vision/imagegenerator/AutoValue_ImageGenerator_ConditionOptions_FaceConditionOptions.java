/*
 * Immutable face-condition settings: BaseOptions for the plugin model and the face model, plus a
 * minimum face detection confidence and a minimum face presence confidence. The nested Builder
 * stores values as they are set and refuses null options. Its autoBuild constructs an instance
 * only once all four values are present. equals checks every field through the other object's
 * accessors, comparing floats by bit pattern, and hashCode mixes the same fields in the same
 * order.
 */
package com.google.mediapipe.tasks.vision.imagegenerator;

import com.google.mediapipe.tasks.core.BaseOptions;

import unnamed.Check;
import unnamed.Unreachable;

final class AutoValue_ImageGenerator_ConditionOptions_FaceConditionOptions
    extends ImageGenerator.ConditionOptions.FaceConditionOptions {

  private final BaseOptions pluginModelBaseOptions;

  private final BaseOptions faceModelBaseOptions;

  private final float minFaceDetectionConfidence;

  private final float minFacePresenceConfidence;

  /**
   * Only autoBuild calls this, and only after all four builder fields are non-null.
   */
  private AutoValue_ImageGenerator_ConditionOptions_FaceConditionOptions(
      BaseOptions pluginModelBaseOptions,
      BaseOptions faceModelBaseOptions,
      float minFaceDetectionConfidence,
      float minFacePresenceConfidence) {
    this.pluginModelBaseOptions = pluginModelBaseOptions;
    this.faceModelBaseOptions = faceModelBaseOptions;
    this.minFaceDetectionConfidence = minFaceDetectionConfidence;
    this.minFacePresenceConfidence = minFacePresenceConfidence;
  }

  @Override
   public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageGenerator.ConditionOptions.FaceConditionOptions) {
      ImageGenerator.ConditionOptions.FaceConditionOptions that = (ImageGenerator.ConditionOptions.FaceConditionOptions) o;
      // The options use their own equals, while the confidences use floatToIntBits, so NaN equals
      // NaN but 0.0f and -0.0f differ.
      return (this.pluginModelBaseOptions.equals(that.pluginModelBaseOptions()))
           && (this.faceModelBaseOptions.equals(that.faceModelBaseOptions()))
           && (Float.floatToIntBits(this.minFaceDetectionConfidence) == Float.floatToIntBits(that.minFaceDetectionConfidence()))
           && (Float.floatToIntBits(this.minFacePresenceConfidence) == Float.floatToIntBits(that.minFacePresenceConfidence()));
    }
    return false;
  }

  @Override
   public BaseOptions faceModelBaseOptions() {
    return faceModelBaseOptions;
  }

  @Override
   public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field, in declaration order. A
    // field added here must also be added to equals, or equal objects could hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= pluginModelBaseOptions.hashCode();
    h$ *= 1000003;
    h$ ^= faceModelBaseOptions.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(minFaceDetectionConfidence);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(minFacePresenceConfidence);
    return h$;
  }

  @Override
   public float minFaceDetectionConfidence() {
    return minFaceDetectionConfidence;
  }

  @Override
   public float minFacePresenceConfidence() {
    return minFacePresenceConfidence;
  }

  @Override
   public BaseOptions pluginModelBaseOptions() {
    return pluginModelBaseOptions;
  }

  @Override
   public String toString() {
    return "FaceConditionOptions{"
         + "pluginModelBaseOptions=" + pluginModelBaseOptions + ", "
         + "faceModelBaseOptions=" + faceModelBaseOptions + ", "
         + "minFaceDetectionConfidence=" + minFaceDetectionConfidence + ", "
         + "minFacePresenceConfidence=" + minFacePresenceConfidence
        + "}";
  }

  public static final class Builder extends ImageGenerator.ConditionOptions.FaceConditionOptions.Builder {
    private BaseOptions pluginModelBaseOptions;
    private BaseOptions faceModelBaseOptions;
    /**
     * Boxed Float so that null marks a confidence that was never set; a primitive would start at
     * 0.0f, which cannot be told apart from an explicit 0.0f.
     */
    private Float minFaceDetectionConfidence;
    private Float minFacePresenceConfidence;
    @Override
    public ImageGenerator.ConditionOptions.FaceConditionOptions.Builder setPluginModelBaseOptions(BaseOptions pluginModelBaseOptions) {
      // Null options are refused up front, so a null field at autoBuild means this setter was
      // never called.
      if (pluginModelBaseOptions == null) {
        Unreachable.fail("Null pluginModelBaseOptions");
        return null;
      }
      this.pluginModelBaseOptions = pluginModelBaseOptions;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.FaceConditionOptions.Builder setFaceModelBaseOptions(BaseOptions faceModelBaseOptions) {
      if (faceModelBaseOptions == null) {
        Unreachable.fail("Null faceModelBaseOptions");
        return null;
      }
      this.faceModelBaseOptions = faceModelBaseOptions;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.FaceConditionOptions.Builder setMinFaceDetectionConfidence(float minFaceDetectionConfidence) {
      // No range check is made; any float, including NaN or values outside 0 to 1, is stored as
      // given.
      this.minFaceDetectionConfidence = minFaceDetectionConfidence;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.FaceConditionOptions.Builder setMinFacePresenceConfidence(float minFacePresenceConfidence) {
      this.minFacePresenceConfidence = minFacePresenceConfidence;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.FaceConditionOptions autoBuild() {
      // Builds one message naming every absent field. For example, setting only
      // faceModelBaseOptions gives "Missing required properties: pluginModelBaseOptions
      // minFaceDetectionConfidence minFacePresenceConfidence".
      String missing = "";
      if (this.pluginModelBaseOptions == null) {
        missing += " pluginModelBaseOptions";
      }
      if (this.faceModelBaseOptions == null) {
        missing += " faceModelBaseOptions";
      }
      if (this.minFaceDetectionConfidence == null) {
        missing += " minFaceDetectionConfidence";
      }
      if (this.minFacePresenceConfidence == null) {
        missing += " minFacePresenceConfidence";
      }
      if (!missing.isEmpty()) {
        Check.fail("Missing required properties:" + missing);
        return null;
      }
      // Reached only when all four fields are non-null, so unboxing the two confidences cannot
      // throw.
      return new AutoValue_ImageGenerator_ConditionOptions_FaceConditionOptions(
          this.pluginModelBaseOptions,
          this.faceModelBaseOptions,
          this.minFaceDetectionConfidence,
          this.minFacePresenceConfidence);
    }
  }

}
