// Stands in for the streaming (RTSP) session client: its session, URI and the channel its requests go out on.
package unnamed

import android.net.Uri
import java.io.OutputStream

class StreamingClient(@JvmField val requestSender: RequestSender, @JvmField val uri: Uri, @JvmField val sessionId: String?)

/** Builds text requests, numbered in order, and writes them to the session's stream. */
class RequestSender(private val out: OutputStream) {
    private var sequence = 0

    fun buildRequest(method: Int, sessionId: String?, headers: Map<String, String>, uri: Uri): String = buildString {
        append(METHODS[method]).append(' ').append(uri).append(" RTSP/1.0\r\nCSeq: ").append(sequence++).append("\r\n")
        if (sessionId != null) append("Session: ").append(sessionId).append("\r\n")
        headers.forEach { (name, value) -> append(name).append(": ").append(value).append("\r\n") }
        append("\r\n")
    }

    fun send(request: String) {
        out.write(request.toByteArray())
        out.flush()
    }

    private companion object {
        val METHODS = arrayOf(
            "", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD",
            "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"
        )
    }
}
