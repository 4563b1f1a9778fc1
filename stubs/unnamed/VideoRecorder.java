// Stand-in for the camera's video recorder (a hardware pipeline): it caches audio until its muxer starts, then writes it to the recording, and keeps the first audio error.
package unnamed;

import java.util.ArrayDeque;

public final class VideoRecorder implements ErrorSink {
    public EncoderOutputConfig audioOutputConfig;
    public AudioState audioState = AudioState.ACTIVE;
    public Integer audioTrackIndex;
    public boolean stopping;
    public final AudioQueue pendingAudio = new AudioQueue();
    public Object pendingVideoData;
    public EncodeFailure audioError;

    public void startMuxer(ActiveRecording recording) {
        audioTrackIndex = 1;
        while (!pendingAudio.isEmpty()) {
            recording.audio.add(pendingAudio.removeFirst().data);
        }
    }

    public void writeAudioData(EncodedChunk chunk, ActiveRecording recording) {
        recording.audio.add(chunk.data.clone());
    }

    @Override
    public void accept(EncodeFailure failure) {
        audioError = failure;
    }

    public static final class AudioQueue extends ArrayDeque<CopiedAudioData> {
        public void enqueue(CopiedAudioData data) {
            addLast(data);
        }
    }
}
