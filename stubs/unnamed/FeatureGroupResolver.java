// Stand-in for a camera library's feature-group resolver: checks features against the use cases and the camera's supported set.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FeatureGroupResolver {
    private final CameraInfo cameraInfo;

    public FeatureGroupResolver(CameraInfo cameraInfo, int flags) {
        this.cameraInfo = cameraInfo;
    }

    public static MissingRequirement checkFeature(Feature feature, List useCases) {
        if (feature.requiredUseCase == null) {
            return null;
        }
        for (Object useCase : useCases) {
            if (UseCaseTypeCompanion.of((UseCase) useCase) == feature.requiredUseCase) {
                return null;
            }
        }
        return new MissingRequirement(feature.requiredUseCase, feature);
    }

    public Object resolve(SessionConfig config, List preferred, int start, List chosen) {
        if (!cameraInfo.supportedFeatures.containsAll(config.requiredFeatures)) {
            return new FeatureGroupUnsupported();
        }
        List group = new ArrayList(config.requiredFeatures);
        for (Object feature : preferred) {
            if (cameraInfo.supportedFeatures.contains(feature)) {
                group.add(feature);
            }
        }
        return new FeatureGroupSupported(new ResolvedFeatureGroup(group));
    }
}
