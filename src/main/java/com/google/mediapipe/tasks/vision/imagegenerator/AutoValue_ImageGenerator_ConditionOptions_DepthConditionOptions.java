/*
 * Immutable pair of BaseOptions for a depth condition: one for the plugin model and one for the
 * depth model. Instances come only from the nested Builder. Its setters refuse null, and its
 * autoBuild checks that both fields were set, so every built value holds two non-null options.
 * equals and hashCode cover both fields in the same order, so equal values always hash alike.
 */
package com.google.mediapipe.tasks.vision.imagegenerator;

import com.google.mediapipe.tasks.core.BaseOptions;

import unnamed.Check;
import unnamed.Unreachable;

final class AutoValue_ImageGenerator_ConditionOptions_DepthConditionOptions
    extends ImageGenerator.ConditionOptions.DepthConditionOptions {

  private final BaseOptions pluginModelBaseOptions;

  private final BaseOptions depthModelBaseOptions;

  /**
   * Private, so autoBuild is the only way in, and its checks are what guarantee that both fields
   * are non-null.
   */
  private AutoValue_ImageGenerator_ConditionOptions_DepthConditionOptions(
      BaseOptions pluginModelBaseOptions,
      BaseOptions depthModelBaseOptions) {
    this.pluginModelBaseOptions = pluginModelBaseOptions;
    this.depthModelBaseOptions = depthModelBaseOptions;
  }

  @Override
   public BaseOptions depthModelBaseOptions() {
    return depthModelBaseOptions;
  }

  @Override
   public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageGenerator.ConditionOptions.DepthConditionOptions) {
      ImageGenerator.ConditionOptions.DepthConditionOptions that = (ImageGenerator.ConditionOptions.DepthConditionOptions) o;
      // Reads the other side through its accessors, so any DepthConditionOptions implementation
      // holding equal options compares equal.
      return (this.pluginModelBaseOptions.equals(that.pluginModelBaseOptions()))
           && (this.depthModelBaseOptions.equals(that.depthModelBaseOptions()));
    }
    return false;
  }

  @Override
   public int hashCode() {
    // Starts at 1, then multiplies by 1000003 before XOR-ing in each field, so field order
    // matters: swapping the two options generally changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= pluginModelBaseOptions.hashCode();
    h$ *= 1000003;
    h$ ^= depthModelBaseOptions.hashCode();
    return h$;
  }

  @Override
   public BaseOptions pluginModelBaseOptions() {
    return pluginModelBaseOptions;
  }

  @Override
   public String toString() {
    return "DepthConditionOptions{"
         + "pluginModelBaseOptions=" + pluginModelBaseOptions + ", "
         + "depthModelBaseOptions=" + depthModelBaseOptions
        + "}";
  }

  public static final class Builder extends ImageGenerator.ConditionOptions.DepthConditionOptions.Builder {
    private BaseOptions pluginModelBaseOptions;
    private BaseOptions depthModelBaseOptions;
    @Override
    public ImageGenerator.ConditionOptions.DepthConditionOptions.Builder setPluginModelBaseOptions(BaseOptions pluginModelBaseOptions) {
      // Null is refused here, so in autoBuild a null field can only mean this setter was never
      // called.
      if (pluginModelBaseOptions == null) {
        Unreachable.fail("Null pluginModelBaseOptions");
        return null;
      }
      this.pluginModelBaseOptions = pluginModelBaseOptions;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.DepthConditionOptions.Builder setDepthModelBaseOptions(BaseOptions depthModelBaseOptions) {
      if (depthModelBaseOptions == null) {
        Unreachable.fail("Null depthModelBaseOptions");
        return null;
      }
      this.depthModelBaseOptions = depthModelBaseOptions;
      return this;
    }
    @Override
    public ImageGenerator.ConditionOptions.DepthConditionOptions autoBuild() {
      // Collects the names of all unset fields, each with a leading space, so a builder with
      // neither set reports "Missing required properties: pluginModelBaseOptions
      // depthModelBaseOptions" in one message.
      String missing = "";
      if (this.pluginModelBaseOptions == null) {
        missing += " pluginModelBaseOptions";
      }
      if (this.depthModelBaseOptions == null) {
        missing += " depthModelBaseOptions";
      }
      if (!missing.isEmpty()) {
        Check.fail("Missing required properties:" + missing);
        return null;
      }
      return new AutoValue_ImageGenerator_ConditionOptions_DepthConditionOptions(
          this.pluginModelBaseOptions,
          this.depthModelBaseOptions);
    }
  }

}
