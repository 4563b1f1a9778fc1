// Stand-in for MediaPipe's task model options (com.google.mediapipe.tasks.core.BaseOptions), not served on Maven Central.
package com.google.mediapipe.tasks.core;

public class BaseOptions {}
