// Stand-in for the Flutter engine's accessibility semantics node (named d where the code uses it).
package io.flutter.view;

public class d {}
