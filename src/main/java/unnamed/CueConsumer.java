/*
 * Receives one TimedCues batch at a time from a CueParser.
 */
package unnamed;

public interface CueConsumer {
    void accept(TimedCues cues);
}
