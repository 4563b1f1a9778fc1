// Stands in for the Play-services acceleration allowlist service (goldblum client) and its metrics logger.
package unnamed

import java.io.IOException
import java.net.URL

class GoldblumClient {
    /** Reads the allowlist document at the request's URL and hands it to [onResponse]. */
    fun fetch(request: GoldblumRequest, onResponse: ResponseHandler, tag: String, algorithm: String): Any? {
        val body = try {
            URL(request.url).openConnection().run {
                connectTimeout = request.timeoutMs
                readTimeout = request.timeoutMs
                getInputStream().use { it.readBytes() }
            }
        } catch (e: IOException) {
            throw FetchException(e)
        }
        return onResponse.onResponse(body)
    }
}

class MetricsLogger {
    val logged = ArrayList<Pair<MetricEvent, Measurement>>()

    fun log(measurement: Measurement, event: MetricEvent) {
        logged.add(event to measurement)
    }
}
