// Stand-in for the on-device LLM engine and embedding model: answers are computed from their input.
package unnamed

import android.content.Context
import java.io.File
import kotlin.math.sqrt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

class LlmSession {
    private val query = StringBuilder()
    private var images = 0
    private var audio = 0
    var stopped = false

    fun addQueryChunk(chunk: String) {
        query.append(chunk)
    }

    fun addImage(image: ByteArray) {
        images++
    }

    fun addAudio(clip: ByteArray) {
        audio++
    }

    /**
     * Counts whitespace-separated words, not the tokens a model's tokenizer would produce, so
     * counts differ from a real engine's.
     */
    fun sizeInTokens(text: String) = text.split(Regex("\\s+")).count { it.isNotEmpty() }

    /**
     * Echoes the query and the counts of images and audio clips instead of generating a model
     * response.
     */
    fun generate() = "You said: " + query + (if (images > 0) " [" + images + " image(s)]" else "") + (if (audio > 0) " [" + audio + " audio clip(s)]" else "")

    fun stop() {
        stopped = true
    }

    fun reset() {
        query.setLength(0)
        images = 0
        audio = 0
        stopped = false
    }
}

class EmbeddingModel(private val dimensions: Int = 8) {
    // A unit vector of character counts bucketed by code point.
    fun embed(text: String): List<Float> {
        val vector = FloatArray(dimensions)
        text.forEach { vector[it.code % dimensions] += 1f }
        val norm = sqrt(vector.sumOf { (it * it).toDouble() }).toFloat()
        return vector.map { if (norm == 0f) 0f else it / norm }
    }

    fun embedQuery(text: String) = embed(text)
}

class StreamingModel {
    val partialResults = MutableSharedFlow<String>()
    val errors = MutableSharedFlow<String>()
}

class ResponseStreamer {
    val received = mutableListOf<String>()

    fun onPartial(text: String) {
        received.add(text)
    }

    fun onError(message: String) {
        received.add("error: " + message)
    }
}

class StreamRequest {
    val output = Channel<Any>(Channel.UNLIMITED)
}

class MessageList

class StreamerHandle

class ChatHandle

// Loads a model file; load fails when the file is missing.
class ModelRunner(val context: Context, val modelPath: String, val options: String?, val useGpu: Boolean) {
    @JvmField
    var listener: Any? = null
    var loaded = false

    fun load() {
        require(File(modelPath).isFile) { "Model file not found: " + modelPath }
        loaded = true
    }
}
