/*
 * Runs one of several operations chosen by an integer case index, casting the untyped target,
 * argument and callback to the types that case expects. Most cases fetch the manager's session or
 * embedding model, call it, and report the outcome through a callback as a Result. Any exception
 * in those calls, including a missing session or model, becomes a failure. Two cases pass a
 * request to a stream emitter, and one launches two stream-forwarding tasks. Any other index
 * deletes a file by URI and reports through a method result.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

public class FileOperationTask(
    private val caseIndex: Int,
    private val target: Any?,
    private val argument: Any?,
    private val callback: Any?
) {
    public suspend fun run() {
        // What target, argument and callback mean depends entirely on caseIndex. The casts sit
        // outside every try block, so a wrong index or argument type throws ClassCastException out
        // of run() and never reaches the callback.
        when (caseIndex) {
            0 -> {
                val gemmaTask = target as StreamEmitter
                val request = argument as StreamRequest
                val callback = callback as Long
                gemmaTask.sendLong(request, callback)
            }
            1 -> {
                val manager = target as InferenceManager
                val image = argument as ByteArray
                val reply = callback as ResultCallback<Unit>
                try {
                    // A null session becomes an IllegalStateException, so the catch below still
                    // invokes the callback with a failure instead of skipping it.
                    val session = manager.session ?: throw IllegalStateException("Session not created")
                    session.addImage(image)
                    reply.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            2 -> {
                val manager = target as InferenceManager
                val audio = argument as ByteArray
                val reply = callback as ResultCallback<Unit>
                try {
                    val session = manager.session ?: throw IllegalStateException("Session not created")
                    session.addAudio(audio)
                    reply.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            3 -> {
                val manager = target as InferenceManager
                val query = argument as String
                val reply = callback as ResultCallback<Unit>
                try {
                    val session = manager.session ?: throw IllegalStateException("Session not created")
                    session.addQueryChunk(query)
                    reply.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            4 -> {
                val manager = target as InferenceManager
                val text = argument as String
                val reply = callback as ResultCallback<List<Float>>
                try {
                    // The safe call yields null when no embedding model exists, and the elvis
                    // turns that null into a failure reported through the callback.
                    val list = manager.embeddingModel?.embedQuery(text)
                        ?: throw IllegalStateException("Embedding model not initialized. Call createEmbeddingModel first.")
                    reply.invoke(Result.success(list))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            5 -> {
                val manager = target as InferenceManager
                val image = argument as String
                val reply = callback as ResultCallback<List<Float>>
                try {
                    val list = manager.embeddingModel?.embed(image)
                        ?: throw IllegalStateException("Embedding model not initialized. Call createEmbeddingModel first.")
                    reply.invoke(Result.success(list))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            6 -> {
                val manager = target as InferenceManager
                val images = argument as List<String>
                val reply = callback as ResultCallback<List<List<Float>>>
                try {
                    // The model is checked once before the loop. An empty image list then yields
                    // an empty success, but a missing model still fails even with no images.
                    if (manager.embeddingModel == null) {
                        throw IllegalStateException("Embedding model not initialized. Call createEmbeddingModel first.")
                    }
                    // Embeddings are appended in input order, so result index i matches images[i].
                    // The first image that throws aborts the whole batch, and no partial list is
                    // reported.
                    val list = ArrayList<List<Float>>()
                    for (image in images) {
                        list.add(manager.embeddingModel!!.embed(image))
                    }
                    reply.invoke(Result.success(list))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            7 -> {
                val scope = target as CoroutineScope
                val model = argument as StreamingModel
                val streamer = callback as ResponseStreamer
                // Both tasks share one model and streamer and differ only in the mode value 0 or
                // 1. They start concurrently in the given scope, and run() returns without waiting
                // for either.
                scope.launch { StreamForwardTask(model, streamer, 0).run() }
                scope.launch { StreamForwardTask(model, streamer, 1).run() }
            }
            8 -> {
                val manager = target as InferenceManager
                val text = argument as String
                val reply = callback as ResultCallback<Long>
                try {
                    val session = manager.session ?: throw IllegalStateException("Session not created")
                    val size = session.sizeInTokens(text)
                    // The token count is converted with toLong before it is reported, because this
                    // reply callback carries a Long.
                    reply.invoke(Result.success(size.toLong()))
                } catch (e: Exception) {
                    reply.invoke(Result.failure(e))
                }
            }
            9 -> {
                val gemmaTask = target as StreamEmitter
                val request = argument as StreamRequest
                val callback = callback as String
                gemmaTask.sendString(request, callback)
            }
            else -> {
                // Every index outside 0 to 9, negative ones included, lands here and is handled as
                // a file deletion.
                val result = callback as CompletableCallback
                val uri = target as Uri
                if (uri.scheme == "content") {
                    val context = argument as Context
                    // An exception from the provider is turned into false, so this path always
                    // reports exactly one success or error.
                    val deleted = try {
                        DocumentsContract.deleteDocument(context.contentResolver, uri)
                    } catch (e: Exception) {
                        false
                    }
                    if (deleted) result.success(null)
                    else result.error("DELETE_FILE_FAILED", "Failed to delete file", null)
                } else if (uri.scheme == "file") {
                    val path = uri.path
                    // A null path short-circuits to false. File.delete returns false rather than
                    // throwing when the file cannot be removed.
                    val deleted = path != null && File(path).delete()
                    if (deleted) result.success(null)
                    else result.error("DELETE_FILE_FAILED", "Failed to delete file", null)
                } else {
                    // Any scheme other than content or file, including a null scheme, is rejected,
                    // and the URI is put in the message.
                    result.error("DELETE_FILE_FAILED", "Invalid URI: " + uri, null)
                }
            }
        }
    }
}
