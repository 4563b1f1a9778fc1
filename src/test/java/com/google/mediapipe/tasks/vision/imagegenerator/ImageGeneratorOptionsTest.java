/*
 * Checks the image generator's value classes: options and condition options built through
 * builders, compared by value, printed in a fixed format, and refused when required properties are
 * missing or set to null, plus a condition image result made by a factory.
 */
package com.google.mediapipe.tasks.vision.imagegenerator;

import static org.junit.Assert.*;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.vision.imagegenerator.ImageGenerator.ConditionImageResult;
import com.google.mediapipe.tasks.vision.imagegenerator.ImageGenerator.ConditionOptions.DepthConditionOptions;
import com.google.mediapipe.tasks.vision.imagegenerator.ImageGenerator.ConditionOptions.EdgeConditionOptions;
import com.google.mediapipe.tasks.vision.imagegenerator.ImageGenerator.ConditionOptions.FaceConditionOptions;
import com.google.mediapipe.tasks.vision.imagegenerator.ImageGenerator.ImageGeneratorOptions;
import java.util.Optional;
import org.junit.Test;

public class ImageGeneratorOptionsTest {
  private static final ImageGeneratorOptions.ModelType TYPE = ImageGeneratorOptions.ModelType.SD_1;

  private static ImageGeneratorOptions.Builder options() {
    // Sets exactly the two properties that the empty-builder check reports as required.
    return ImageGeneratorOptions.builder().setImageGeneratorModelDirectory("/models/sd").setModelType(TYPE);
  }

  @Test
  public void imageGeneratorOptionsAreBuiltComparedAndRefused() {
    ImageGeneratorOptions plain = options().autoBuild();
    assertEquals(options().autoBuild(), plain);
    // Two separate builds are equal and hash alike, so equality is by value.
    assertEquals(options().autoBuild().hashCode(), plain.hashCode());
    // An unset optional property reads as Optional.empty rather than null.
    assertEquals(Optional.empty(), plain.loraWeightsFilePath());
    // The exact string is checked, so renaming or reordering a property breaks this assertion.
    assertEquals("ImageGeneratorOptions{imageGeneratorModelDirectory=/models/sd, loraWeightsFilePath=Optional.empty,"
        + " modelType=SD_1, errorListener=Optional.empty}", plain.toString());

    // An anonymous listener with no overrides, so the Optional equality below comes down to this
    // very instance.
    ErrorListener listener = new ErrorListener() {};
    ImageGeneratorOptions full = options().setLoraWeightsFilePath("/lora.bin").setErrorListener(listener).autoBuild();
    assertEquals(Optional.of("/lora.bin"), full.loraWeightsFilePath());
    assertEquals(Optional.of(listener), full.errorListener());
    assertNotEquals(plain, full);

    // The build-time check names every missing required property, separated by spaces; the
    // optional properties never appear.
    assertEquals("Missing required properties: imageGeneratorModelDirectory modelType",
        assertThrows(IllegalStateException.class, () -> ImageGeneratorOptions.builder().autoBuild()).getMessage());
    // Null is refused in the setter itself, before build, with Null followed by the property name.
    assertEquals("Null modelType",
        assertThrows(NullPointerException.class, () -> options().setModelType(null)).getMessage());
    assertThrows(NullPointerException.class, () -> options().setLoraWeightsFilePath(null));
  }

  @Test
  public void conditionOptionsAndResultAreBuiltComparedAndPrinted() {
    BaseOptions plugin = new BaseOptions();
    // Two distinct instances, so swapping their roles later gives an unequal object.
    BaseOptions model = new BaseOptions();
    FaceConditionOptions face = FaceConditionOptions.builder().setPluginModelBaseOptions(plugin)
        .setFaceModelBaseOptions(model).setMinFaceDetectionConfidence(0.5f).setMinFacePresenceConfidence(0.25f).autoBuild();
    // A zero delta makes this an exact float comparison.
    assertEquals(0.25f, face.minFacePresenceConfidence(), 0f);
    assertEquals("FaceConditionOptions{pluginModelBaseOptions=" + plugin + ", faceModelBaseOptions=" + model
        + ", minFaceDetectionConfidence=0.5, minFacePresenceConfidence=0.25}", face.toString());

    DepthConditionOptions depth = DepthConditionOptions.builder().setPluginModelBaseOptions(plugin)
        .setDepthModelBaseOptions(model).autoBuild();
    assertEquals(DepthConditionOptions.builder().setPluginModelBaseOptions(plugin).setDepthModelBaseOptions(model).autoBuild(), depth);
    assertNotEquals(DepthConditionOptions.builder().setPluginModelBaseOptions(model).setDepthModelBaseOptions(plugin).autoBuild(), depth);
    assertEquals("Null faceModelBaseOptions", assertThrows(NullPointerException.class,
        () -> FaceConditionOptions.builder().setFaceModelBaseOptions(null)).getMessage());

    MPImage image = new MPImage();
    ConditionImageResult result = ConditionImageResult.create(image, 42L);
    assertSame(image, result.conditionImage());
    assertEquals(ConditionImageResult.create(image, 42L), result);
    assertEquals(ConditionImageResult.create(image, 42L).hashCode(), result.hashCode());
    // The long timestamp prints as plain 42, and the image appears through its own toString.
    assertEquals("ConditionImageResult{conditionImage=" + image + ", timestampMs=42}", result.toString());
    assertEquals("Null conditionImage",
        assertThrows(NullPointerException.class, () -> ConditionImageResult.create(null, 1L)).getMessage());
  }

  private static EdgeConditionOptions.Builder edge(float threshold1) {
    // Each call makes a new BaseOptions that equals any BaseOptions and hashes to 1, so builds
    // from this helper differ only by the threshold and the boolean.
    return EdgeConditionOptions.builder().setPluginModelBaseOptions(new BaseOptions() {
      @Override public boolean equals(Object o) { return o instanceof BaseOptions; }
      @Override public int hashCode() { return 1; }
    }).setThreshold1(threshold1).setThreshold2(200f).setApertureSize(3).setL2Gradient(true);
  }

  @Test
  public void edgeOptionsCompareFloatsByBitsAndListEveryMissingProperty() {
    // NaN == NaN is false, yet these builds are equal: float properties are compared by their
    // bits.
    assertEquals(edge(Float.NaN).autoBuild(), edge(Float.NaN).autoBuild());
    assertEquals(edge(Float.NaN).autoBuild().hashCode(), edge(Float.NaN).autoBuild().hashCode());
    // 0f == -0f is true, but the two bit patterns differ in the sign bit, so these builds are
    // unequal.
    assertNotEquals(edge(0f).autoBuild(), edge(-0f).autoBuild());
    assertNotEquals(edge(1f).autoBuild(), edge(1f).setL2Gradient(false).autoBuild());
    // All three unset required properties are listed in one message, not just the first.
    assertEquals("Missing required properties: threshold1 threshold2 l2Gradient", assertThrows(IllegalStateException.class,
        () -> EdgeConditionOptions.builder().setPluginModelBaseOptions(new BaseOptions()).setApertureSize(3).autoBuild()).getMessage());
  }
}
