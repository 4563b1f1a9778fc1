/*
 * Returns a copy of a content item with usable URLs. An expired template is refetched, its
 * parameters are filled into the main and media URLs and merged into extras, and an optional
 * resolver may then replace all three. A null fetch keeps the prior copy.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resolveTemplatedUrls(
    context: Context,
    item: ContentItem,
): ContentItem {
    var current = item
    val template = current.urlOptions?.template
    if (template != null) {
        // the template counts as expired 10 seconds before its expiry time
        val isExpired = template.expiresAt?.let { System.currentTimeMillis() + 10_000L > it } ?: false
        if (isExpired && template.refreshSource != null) {
            val fresh = withContext(Dispatchers.IO) {
                ResolveContinuation.fetch(context, item)
            }
            if (fresh != null) {
                // If the fetch supplies no urlOptions, the old ones are kept.
                val refreshed = item.copy(
                    url = fresh.url,
                    urls = fresh.urls,
                    extras = fresh.extras,
                    urlOptions = fresh.urlOptions ?: item.urlOptions,
                )
                current = refreshed
            }
        }
        val activeTemplate = current.urlOptions?.template ?: return current
        val templateParams = activeTemplate.resolveParams(activeTemplate.urlParams)
        val resolvedBase = UrlTemplate.buildUri(current.url, templateParams)
        val resolvedMedia = current.urls.map { url ->
            UrlTemplate.buildUri(url, templateParams).toString()
        }
        // The original extras map stays untouched, and template extras overwrite keys with the
        // same name.
        val resolvedExtras = LinkedHashMap(current.extras).apply {
            putAll(activeTemplate.resolveParams(activeTemplate.extraParams))
        }
        current = current.copy(
            url = resolvedBase.toString(),
            urls = resolvedMedia,
            extras = resolvedExtras,
        )
    }
    // This reads the original item's urlOptions, not the refreshed copy's.
    if (item.urlOptions?.resolver == null) return current
    val resolved = withContext(Dispatchers.IO) {
        ResolveContinuation.fetchResolved(context, current)
    }
    if (resolved != null) {
        return current.copy(
            url = resolved.url,
            urls = resolved.urls,
            extras = resolved.extras,
        )
    }
    return current
}

/**
 * Counts UTF-8 bytes, so "é" gives 2.
 */
fun utf8Length(s: String): Int = s.toByteArray(Charsets.UTF_8).size
