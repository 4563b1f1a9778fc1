// Stand-in for the camera's active recording: the audio samples written to it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ActiveRecording {
    public final List<byte[]> audio = new ArrayList<>();
}
