package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

// The LLM plugin's hold on the engine's current session and embedding model.
class InferenceManager {
    var session: LlmSession? = null
    var embeddingModel: EmbeddingModel? = null
}

// Sends values to a streaming request's output.
class StreamEmitter {
    fun sendLong(request: StreamRequest, value: Long) = request.output.trySend(value)

    fun sendString(request: StreamRequest, value: String) = request.output.trySend(value)
}

// Mode 0 forwards the model's partial results to the streamer, mode 1 its errors.
class StreamForwardTask(private val model: StreamingModel, private val streamer: ResponseStreamer, private val mode: Int) {
    suspend fun run() {
        if (mode == 0) model.partialResults.collect { streamer.onPartial(it) } else model.errors.collect { streamer.onError(it) }
    }
}

// Holds the model runner (copyRealTimeState) and the context it runs in (date).
class RequestState_Progress(@JvmField val date: Context) {
    @JvmField
    var copyRealTimeState: ModelRunner? = null
}

enum class ComputeBackend { CPU, GPU }

object BitmapTransforms {
    @JvmStatic
    fun mirror(bitmap: Bitmap): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { preScale(-1f, 1f) }, true)
}
