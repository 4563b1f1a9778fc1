// Stand-in for MediaPipe's task error listener (com.google.mediapipe.tasks.core.ErrorListener), not served on Maven Central.
package com.google.mediapipe.tasks.core;

public interface ErrorListener {}
