package unnamed

import android.view.Surface
import java.util.concurrent.Executor

interface ImageProxy : AutoCloseable {
    override fun close()
}

fun interface ImageListener {
    fun onImageAvailable(reader: ImageReaderProxy)
}

interface ImageReaderProxy {
    fun getSurface(): Surface?
    fun clearOnImageAvailableListener()
    fun setOnImageAvailableListener(imageListener: ImageListener, executor: Executor)
    fun acquireLatestImage(): ImageProxy?
    fun acquireNextImage(): ImageProxy?
    fun close()
    fun getWidth(): Int
    fun getHeight(): Int
    fun getImageFormat(): Int
    fun getMaxImages(): Int
}

class ImageHolder

/** An image that tells its close listeners, once, when it is closed. */
class ImageProxyWrapper(val image: ImageProxy) : ImageProxy {
    private val closeListeners = ArrayList<ImageClosedCallback>()

    fun addOnCloseListener(listener: ImageClosedCallback) {
        synchronized(this) { closeListeners.add(listener) }
    }

    override fun close() {
        image.close()
        val listeners = synchronized(this) { closeListeners.toList().also { closeListeners.clear() } }
        listeners.forEach { it.onImageClosed(this) }
    }
}

/** Kind 1: counts a closed image down and closes the reader once idle and asked to. */
class ImageClosedCallback(private val owner: ImageReaderWrapper, val kind: Int) {
    fun onImageClosed(image: ImageProxy) {
        synchronized(owner.lock) {
            owner.acquiredCount--
            if (owner.closeRequested && owner.acquiredCount == 0) owner.close()
        }
    }
}

/** Tells the caller's listener about new images as coming from the wrapper. */
class ListenerCallback(val kind: Int, private val owner: ImageReaderWrapper, private val listener: ImageListener) : ImageListener {
    override fun onImageAvailable(reader: ImageReaderProxy) = listener.onImageAvailable(owner)
}
