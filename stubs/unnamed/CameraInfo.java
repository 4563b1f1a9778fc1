// Stand-in for a camera library's camera info: the lens facing and the features the device supports.
package unnamed;

import java.util.Set;

public class CameraInfo {
    private final int lensFacing;
    public final Set supportedFeatures;

    public CameraInfo(int lensFacing, Set supportedFeatures) {
        this.lensFacing = lensFacing;
        this.supportedFeatures = supportedFeatures;
    }

    public int getLensFacing() {
        return lensFacing;
    }
}
