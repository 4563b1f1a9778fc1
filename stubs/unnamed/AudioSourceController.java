// Stand-in for an audio capture source (no microphone here): it keeps its state and tells its owner when capture stops.
package unnamed;

public class AudioSourceController {
    public AudioSourceState state = AudioSourceState.CONFIGURED;
    private final Runnable onStop;

    public AudioSourceController(Runnable onStop) {
        this.onStop = onStop;
    }

    public void setState(AudioSourceState state) {
        this.state = state;
    }

    public void onStopped() {
        onStop.run();
    }
}
