/*
 * run calls convertToWav and then posts either callback.success with the output path or
 * callback.error with code "toWav" through activity.runOnUiThread, so the callback runs only on
 * the UI thread. convertToWav selects the first audio track and feeds its samples to a MediaCodec
 * decoder. It collects every decoded byte in memory, then writes a 44-byte header followed by that
 * data. Its finally block releases the codec and extractor whether or not decoding succeeded.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.kitahan.kitahan.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Kind 5: decodes the audio file at input to 16-bit PCM, writes it as a WAV file at output, and replies on the main thread. */
public final class TaskRunnable extends Thread {
    public final String input;
    public final String output;
    public final MainActivity activity;
    public final CompletableCallback callback;
    public final int kind;

    public TaskRunnable(String input, String output, MainActivity activity, CompletableCallback callback, int kind) {
        this.input = input;
        this.output = output;
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            convertToWav();
            activity.runOnUiThread(() -> callback.success(output));
        } catch (Exception e) {
            activity.runOnUiThread(() -> callback.error("toWav", e.toString(), null));
        }
    }

    private void convertToWav() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(input);
            MediaFormat format = null;
            // The format == null condition ends the scan at the first track whose MIME starts with
            // "audio/", so later audio tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + input);
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // Each pass queues at most one input buffer and drains at most one output buffer, each
            // waiting up to 10000 microseconds; the loop ends only when an output buffer carries
            // END_OF_STREAM.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        // A negative size means the extractor has no more samples: an empty buffer
                        // (size 0, time 0) is queued with END_OF_STREAM, and no more input is sent
                        // after it.
                        inputDone = size < 0;
                        codec.queueInputBuffer(inIndex, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // From here on the header's rate and channel count come from the decoder's
                    // output format rather than the track's.
                    format = codec.getOutputFormat();
                } else if (outIndex >= 0) {
                    // The bytes are copied out from info.offset before the buffer is released,
                    // because a released buffer goes back to the codec for reuse.
                    byte[] chunk = new byte[info.size];
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    pcm.write(chunk);
                    codec.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // For example, 44100 Hz stereo gives a byte rate of 44100*2*2 = 176400 and a block
            // align of 4, and 1000000 PCM bytes give a RIFF size of 1000036; the header always
            // assumes 2 bytes per sample.
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // RIFF fields are little-endian: 4+4+8+4+2+2+4+4+2+2+4+4 bytes fill exactly the 44
            // allocated.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                    .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(pcm.size());
            try (FileOutputStream out = new FileOutputStream(output)) {
                out.write(header.array());
                pcm.writeTo(out);
            }
        } finally {
            // The codec is null when decoding failed before it was created, so only the extractor
            // is then released.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
        }
    }
}
