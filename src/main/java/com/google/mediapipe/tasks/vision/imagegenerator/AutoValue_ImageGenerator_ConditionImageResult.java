/*
 * Immutable value pairing a condition image with its timestamp in milliseconds, answering the
 * ImageGenerator.ConditionImageResult accessors. Because the constructor refuses a null image,
 * equals, hashCode and toString can dereference it without checks.
 */
package com.google.mediapipe.tasks.vision.imagegenerator;

import com.google.mediapipe.framework.image.MPImage;

import unnamed.ResultUnwrapper;
import unnamed.Unreachable;

final class AutoValue_ImageGenerator_ConditionImageResult
    extends ImageGenerator.ConditionImageResult {

  private final MPImage conditionImage;

  private final long timestampMs;

  public AutoValue_ImageGenerator_ConditionImageResult(
      MPImage conditionImage,
      long timestampMs) {
    // If Unreachable.fail returns, throw null raises a NullPointerException, so no instance ever
    // holds a null image.
    if (conditionImage == null) {
      Unreachable.fail("Null conditionImage");
      throw null;
    }
    this.conditionImage = conditionImage;
    this.timestampMs = timestampMs;
  }

  @Override
   public MPImage conditionImage() {
    return conditionImage;
  }

  @Override
   public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageGenerator.ConditionImageResult) {
      ImageGenerator.ConditionImageResult that = (ImageGenerator.ConditionImageResult) o;
      return (this.conditionImage.equals(that.conditionImage()))
           && (this.timestampMs == that.timestampMs());
    }
    return false;
  }

  @Override
   public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= conditionImage.hashCode();
    h$ *= 1000003;
    // Folds the long into the int hash: the compound ^= keeps only the low 32 bits, so timestampMs
    // 0x100000005 gives 1 ^ 0x100000005 = 0x100000004, contributing 4.
    h$ ^= (timestampMs >>> 32) ^ timestampMs;
    return h$;
  }

  @Override
   public long timestampMs() {
    return timestampMs;
  }

  @Override
   public String toString() {
    return ResultUnwrapper.appendAndBuild(
        new StringBuilder("ConditionImageResult{conditionImage=").append(conditionImage)
            .append(", timestampMs="),
        timestampMs,
        "}");
  }

}
