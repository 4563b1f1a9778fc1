// Stands in for the camera hardware pipeline: its repeating capture request and an image reader the camera fills.
package unnamed

import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.view.Surface
import java.util.concurrent.Executor

/** The options of one capture request. */
class CaptureOptions(private val options: Map<Any, Any?>) : ConfigHolder {
    override fun retrieveOption(key: Any, default: Any?): Any? = if (options.containsKey(key)) options[key] else default
}

/** Keeps the repeating request that each update replaces; every capture carries its options. */
class CaptureSessionUpdater {
    var sequence = 0
        private set
    var repeatingRequest: ConfigHolder = CaptureOptions(emptyMap())
        private set

    fun update(sequence: Int, tags: MutableMap<String?, Any?>) {
        this.sequence = sequence
        repeatingRequest = CaptureOptions(mapOf(TagKey.OPTION to CameraTagConfig(tags)))
    }
}

class CameraImage(val image: Image) : ImageProxy {
    override fun close() = image.close()
}

/** The reader images arrive in, over android.media.ImageReader. */
class CameraImageReader(width: Int, height: Int, format: Int, maxImages: Int) : ImageReaderProxy {
    private val reader = ImageReader.newInstance(width, height, format, maxImages)

    override fun getSurface(): Surface? = reader.surface
    override fun clearOnImageAvailableListener() = reader.setOnImageAvailableListener(null, null)
    override fun setOnImageAvailableListener(imageListener: ImageListener, executor: Executor) =
        reader.setOnImageAvailableListener(
            { executor.execute { imageListener.onImageAvailable(this) } },
            Handler(Looper.myLooper() ?: Looper.getMainLooper())
        )
    override fun acquireLatestImage(): ImageProxy? = reader.acquireLatestImage()?.let(::CameraImage)
    override fun acquireNextImage(): ImageProxy? = reader.acquireNextImage()?.let(::CameraImage)
    override fun close() = reader.close()
    override fun getWidth() = reader.width
    override fun getHeight() = reader.height
    override fun getImageFormat() = reader.imageFormat
    override fun getMaxImages() = reader.maxImages
}
