/*
 * Immutable configuration for the image generator: a model directory, a model type, an optional
 * LoRA weights path and an optional error listener. The nested Builder starts the two optional
 * fields as Optional.empty() and requires only the directory and model type before autoBuild
 * creates an instance. equals and hashCode cover all four fields; the Optional ones go through
 * Optional's own equality, so an absent path equals only another absent path.
 */
package com.google.mediapipe.tasks.vision.imagegenerator;

import com.google.mediapipe.tasks.core.ErrorListener;

import java.util.Optional;

import unnamed.Check;
import unnamed.Unreachable;

final class AutoValue_ImageGenerator_ImageGeneratorOptions
    extends ImageGenerator.ImageGeneratorOptions {

  private final String imageGeneratorModelDirectory;

  /**
   * Never null itself, because the builder starts it at Optional.empty() and only ever replaces it
   * with Optional.of.
   */
  private final Optional<String> loraWeightsFilePath;

  private final ImageGenerator.ImageGeneratorOptions.ModelType modelType;

  private final Optional<ErrorListener> errorListener;

  private AutoValue_ImageGenerator_ImageGeneratorOptions(
      String imageGeneratorModelDirectory,
      Optional<String> loraWeightsFilePath,
      ImageGenerator.ImageGeneratorOptions.ModelType modelType,
      Optional<ErrorListener> errorListener) {
    this.imageGeneratorModelDirectory = imageGeneratorModelDirectory;
    this.loraWeightsFilePath = loraWeightsFilePath;
    this.modelType = modelType;
    this.errorListener = errorListener;
  }

  @Override
   public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageGenerator.ImageGeneratorOptions) {
      ImageGenerator.ImageGeneratorOptions that = (ImageGenerator.ImageGeneratorOptions) o;
      // The Optional fields compare by content, so two options holding the same path string are
      // equal even if the Optional objects differ; the listener is compared with its own equals.
      return (this.imageGeneratorModelDirectory.equals(that.imageGeneratorModelDirectory()))
           && (this.loraWeightsFilePath.equals(that.loraWeightsFilePath()))
           && (this.modelType.equals(that.modelType()))
           && (this.errorListener.equals(that.errorListener()));
    }
    return false;
  }

  @Override
   public Optional<ErrorListener> errorListener() {
    return errorListener;
  }

  @Override
   public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= imageGeneratorModelDirectory.hashCode();
    h$ *= 1000003;
    h$ ^= loraWeightsFilePath.hashCode();
    h$ *= 1000003;
    h$ ^= modelType.hashCode();
    h$ *= 1000003;
    h$ ^= errorListener.hashCode();
    return h$;
  }

  @Override
   public String imageGeneratorModelDirectory() {
    return imageGeneratorModelDirectory;
  }

  @Override
   public Optional<String> loraWeightsFilePath() {
    return loraWeightsFilePath;
  }

  @Override
   public ImageGenerator.ImageGeneratorOptions.ModelType modelType() {
    return modelType;
  }

  @Override
   public String toString() {
    return "ImageGeneratorOptions{"
         + "imageGeneratorModelDirectory=" + imageGeneratorModelDirectory + ", "
         + "loraWeightsFilePath=" + loraWeightsFilePath + ", "
         + "modelType=" + modelType + ", "
         + "errorListener=" + errorListener
        + "}";
  }

  public static final class Builder extends ImageGenerator.ImageGeneratorOptions.Builder {
    private String imageGeneratorModelDirectory;
    /**
     * Defaulting these two fields to empty is what lets autoBuild skip them; an unset path or
     * listener simply stays absent.
     */
    private Optional<String> loraWeightsFilePath = Optional.empty();
    private ImageGenerator.ImageGeneratorOptions.ModelType modelType;
    private Optional<ErrorListener> errorListener = Optional.empty();
    @Override
    public ImageGenerator.ImageGeneratorOptions.Builder setImageGeneratorModelDirectory(String imageGeneratorModelDirectory) {
      if (imageGeneratorModelDirectory == null) {
        Unreachable.fail("Null imageGeneratorModelDirectory");
        return null;
      }
      this.imageGeneratorModelDirectory = imageGeneratorModelDirectory;
      return this;
    }
    @Override
    public ImageGenerator.ImageGeneratorOptions.Builder setLoraWeightsFilePath(String loraWeightsFilePath) {
      // Optional.of throws NullPointerException on null, so passing null cannot clear the path.
      // Once set, the path stays present, and a later call can only replace it.
      this.loraWeightsFilePath = Optional.of(loraWeightsFilePath);
      return this;
    }
    @Override
    public ImageGenerator.ImageGeneratorOptions.Builder setModelType(ImageGenerator.ImageGeneratorOptions.ModelType modelType) {
      if (modelType == null) {
        Unreachable.fail("Null modelType");
        return null;
      }
      this.modelType = modelType;
      return this;
    }
    @Override
    public ImageGenerator.ImageGeneratorOptions.Builder setErrorListener(ErrorListener errorListener) {
      // Works like the path setter: the listener can be replaced but not reset to empty, and null
      // is refused by Optional.of.
      this.errorListener = Optional.of(errorListener);
      return this;
    }
    @Override
    public ImageGenerator.ImageGeneratorOptions autoBuild() {
      // Checks only the two non-Optional fields; with neither set, the message reads "Missing
      // required properties: imageGeneratorModelDirectory modelType".
      String missing = "";
      if (this.imageGeneratorModelDirectory == null) {
        missing += " imageGeneratorModelDirectory";
      }
      if (this.modelType == null) {
        missing += " modelType";
      }
      if (!missing.isEmpty()) {
        Check.fail("Missing required properties:" + missing);
        return null;
      }
      // Passes the Optional holders as they are. Optional is immutable, so later builder calls
      // only swap the builder's own references and leave this instance unchanged.
      return new AutoValue_ImageGenerator_ImageGeneratorOptions(
          this.imageGeneratorModelDirectory,
          this.loraWeightsFilePath,
          this.modelType,
          this.errorListener);
    }
  }

}
