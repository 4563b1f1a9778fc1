package unnamed;

/** The camera plugin's fallback-strategy API, handed in by the plugin: rules 0-3 are higherQualityOrLowerThan, higherQualityThan, lowerQualityOrHigherThan and lowerQualityThan. */
public abstract class FallbackStrategyApi {
    public final PigeonRegistrar registrar;

    protected FallbackStrategyApi(PigeonRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object fallbackStrategy(int rule, Object quality);
}
