/*
 * Unpacks a MetadataBuilder's four slots into typed configs: primary as session, secondary as
 * capture, tertiary as use-case and extra as extension; a slot holding another type throws
 * ClassCastException.
 */
package unnamed;

public final class SessionParams {
    public final CaptureConfig captureConfig;
    public final ExtensionConfig extensionConfig;
    public final SessionConfig sessionConfig;
    public final UseCaseConfig useCaseConfig;

    public SessionParams(MetadataBuilder metadataBuilder) {
        sessionConfig = (SessionConfig) metadataBuilder.primary;
        captureConfig = (CaptureConfig) metadataBuilder.secondary;
        useCaseConfig = (UseCaseConfig) metadataBuilder.tertiary;
        extensionConfig = (ExtensionConfig) metadataBuilder.extra;
    }
}
