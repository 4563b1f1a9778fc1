/*
 * Immutable set of edge-condition settings: plugin model BaseOptions, two float thresholds, an
 * aperture size and an l2Gradient flag. The nested Builder records each value, and its autoBuild
 * refuses to build until all five have been set. It then hands them to the private constructor.
 * equals and hashCode cover all five fields in the same order and compare floats by bit pattern,
 * so the two stay consistent.
 */
package com.google.mediapipe.tasks.vision.imagegenerator;

import com.google.mediapipe.tasks.core.BaseOptions;

import unnamed.Check;
import unnamed.Unreachable;

final class AutoValue_ImageGenerator_ConditionOptions_EdgeConditionOptions
    extends ImageGenerator.ConditionOptions.EdgeConditionOptions {

  private final BaseOptions pluginModelBaseOptions;

  private final float threshold1;

  private final float threshold2;

  private final int apertureSize;

  private final boolean l2Gradient;

  /**
   * Only autoBuild calls this, after confirming every field was supplied, so unboxing the
   * builder's Float, Integer and Boolean values here cannot fail.
   */
  private AutoValue_ImageGenerator_ConditionOptions_EdgeConditionOptions(
      BaseOptions pluginModelBaseOptions,
      float threshold1,
      float threshold2,
      int apertureSize,
      boolean l2Gradient) {
    this.pluginModelBaseOptions = pluginModelBaseOptions;
    this.threshold1 = threshold1;
    this.threshold2 = threshold2;
    this.apertureSize = apertureSize;
    this.l2Gradient = l2Gradient;
  }

  @Override
   public int apertureSize() {
    return apertureSize;
  }

  @Override
   public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageGenerator.ConditionOptions.EdgeConditionOptions) {
      ImageGenerator.ConditionOptions.EdgeConditionOptions that = (ImageGenerator.ConditionOptions.EdgeConditionOptions) o;
      // Floats are compared through floatToIntBits rather than ==. As a result, a NaN threshold
      // equals itself, while 0.0f and -0.0f count as different, which matches the hash below.
      return (this.pluginModelBaseOptions.equals(that.pluginModelBaseOptions()))
           && (Float.floatToIntBits(this.threshold1) == Float.floatToIntBits(that.threshold1()))
           && (Float.floatToIntBits(this.threshold2) == Float.floatToIntBits(that.threshold2()))
           && (this.apertureSize == that.apertureSize())
           && (this.l2Gradient == that.l2Gradient());
    }
    return false;
  }

  @Override
   public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= pluginModelBaseOptions.hashCode();
    h$ *= 1000003;
    // Hashes the same bit pattern that equality compares, which keeps equal objects' hashes equal;
    // for example, 1.0f contributes 0x3F800000.
    h$ ^= Float.floatToIntBits(threshold1);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(threshold2);
    h$ *= 1000003;
    h$ ^= apertureSize;
    h$ *= 1000003;
    // Uses the same 1231 and 1237 constants that Boolean.hashCode uses for true and false.
    h$ ^= l2Gradient ? 1231 : 1237;
    return h$;
  }

  @Override
   public boolean l2Gradient() {
    return l2Gradient;
  }

  @Override
   public BaseOptions pluginModelBaseOptions() {
    return pluginModelBaseOptions;
  }

  @Override
   public float threshold1() {
    return threshold1;
  }

  @Override
   public float threshold2() {
    return threshold2;
  }

  @Override
   public String toString() {
    return "EdgeConditionOptions{"
         + "pluginModelBaseOptions=" + pluginModelBaseOptions + ", "
         + "threshold1=" + threshold1 + ", "
         + "threshold2=" + threshold2 + ", "
         + "apertureSize=" + apertureSize + ", "
         + "l2Gradient=" + l2Gradient
        + "}";
  }

  public static final class Builder extends ImageGenerator.ConditionOptions.EdgeConditionOptions.Builder {
    private BaseOptions pluginModelBaseOptions;
    /**
     * Boxed types let null mean "not yet set". A primitive float would start at 0.0f and hide a
     * missing threshold.
     */
    private Float threshold1;
    private Float threshold2;
    private Integer apertureSize;
    private Boolean l2Gradient;
    @Override
    public ImageGenerator.ConditionOptions.EdgeConditionOptions.Builder setPluginModelBaseOptions(BaseOptions pluginModelBaseOptions) {
      // Only the options object needs a null check; the primitive setters below cannot receive
      // null.
      if (pluginModelBaseOptions == null) {
        Unreachable.fail("Null pluginModelBaseOptions");
        return null;
      }
      this.pluginModelBaseOptions = pluginModelBaseOptions;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.EdgeConditionOptions.Builder setThreshold1(float threshold1) {
      this.threshold1 = threshold1;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.EdgeConditionOptions.Builder setThreshold2(float threshold2) {
      this.threshold2 = threshold2;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.EdgeConditionOptions.Builder setApertureSize(int apertureSize) {
      this.apertureSize = apertureSize;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.EdgeConditionOptions.Builder setL2Gradient(boolean l2Gradient) {
      this.l2Gradient = l2Gradient;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.EdgeConditionOptions autoBuild() {
      // Lists every unset field. For example, setting only pluginModelBaseOptions and apertureSize
      // yields "Missing required properties: threshold1 threshold2 l2Gradient".
      String missing = "";
      if (this.pluginModelBaseOptions == null) {
        missing += " pluginModelBaseOptions";
      }
      if (this.threshold1 == null) {
        missing += " threshold1";
      }
      if (this.threshold2 == null) {
        missing += " threshold2";
      }
      if (this.apertureSize == null) {
        missing += " apertureSize";
      }
      if (this.l2Gradient == null) {
        missing += " l2Gradient";
      }
      if (!missing.isEmpty()) {
        Check.fail("Missing required properties:" + missing);
        return null;
      }
      return new AutoValue_ImageGenerator_ConditionOptions_EdgeConditionOptions(
          this.pluginModelBaseOptions,
          this.threshold1,
          this.threshold2,
          this.apertureSize,
          this.l2Gradient);
    }
  }

}
