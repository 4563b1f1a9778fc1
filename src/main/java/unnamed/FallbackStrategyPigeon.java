/*
 * Binds or unbinds four message channels on a BinaryMessenger, one per fallback-strategy query, to
 * a single FallbackStrategyApi.
 */
package unnamed;

public abstract class FallbackStrategyPigeon {
    public static void setUp(MessageBus binaryMessenger, FallbackStrategyApi fallbackStrategyApi) {
        MessageEncoder messageCodec;
        // All four channels share one codec: the API's registrar codec, or a fresh
        // PigeonMessageCodec when only unbinding.
        if (fallbackStrategyApi != null) {
            messageCodec = fallbackStrategyApi.registrar.getCodec();
        } else {
            messageCodec = new PigeonMessageCodec(1);
        }
        // The number given to each FallbackHandler selects which of the four queries it answers, 0
        // to 3 in the order the channels are set up here.
        PluginHandler higherQualityOrLowerThanChannel = new PluginHandler(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityOrLowerThan", messageCodec, null, 3);
        if (fallbackStrategyApi != null) {
            higherQualityOrLowerThanChannel.setHandler(new FallbackHandler(fallbackStrategyApi, 0));
        } else {
            // A null API sets every handler to null, clearing earlier bindings; calling setUp
            // again with an API restores them.
            higherQualityOrLowerThanChannel.setHandler(null);
        }
        PluginHandler higherQualityThanChannel = new PluginHandler(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityThan", messageCodec, null, 3);
        if (fallbackStrategyApi != null) {
            higherQualityThanChannel.setHandler(new FallbackHandler(fallbackStrategyApi, 1));
        } else {
            higherQualityThanChannel.setHandler(null);
        }
        PluginHandler lowerQualityOrHigherThanChannel = new PluginHandler(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityOrHigherThan", messageCodec, null, 3);
        if (fallbackStrategyApi != null) {
            lowerQualityOrHigherThanChannel.setHandler(new FallbackHandler(fallbackStrategyApi, 2));
        } else {
            lowerQualityOrHigherThanChannel.setHandler(null);
        }
        PluginHandler lowerQualityThanChannel = new PluginHandler(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan", messageCodec, null, 3);
        if (fallbackStrategyApi != null) {
            lowerQualityThanChannel.setHandler(new FallbackHandler(fallbackStrategyApi, 3));
        } else {
            lowerQualityThanChannel.setHandler(null);
        }
    }
}
