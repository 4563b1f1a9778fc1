package unnamed;

import io.flutter.embedding.engine.FlutterEngine;

/** The engine of the background isolate that handles push messages. */
public class BackgroundEngine extends FlutterEngine {
}
