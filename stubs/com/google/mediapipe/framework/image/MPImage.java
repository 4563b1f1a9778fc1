// Stand-in for MediaPipe's image container (com.google.mediapipe.framework.image.MPImage), not served on Maven Central.
package com.google.mediapipe.framework.image;

public class MPImage {}
