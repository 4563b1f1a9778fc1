/*
 * Wraps an ImageReaderProxy so that every call to it runs under one lock, and every image it hands
 * out is counted and wrapped. The acquire methods increment acquiredCount and attach the shared
 * onImageClosedListener to an ImageProxyWrapper around each image. closeWhenIdle marks
 * closeRequested and stops new-image notifications, and it closes at once only when the count is
 * zero. The surface is read from the reader once, in the constructor, and close releases that same
 * instance before closing the reader.
 */
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

public final class ImageReaderWrapper implements ImageReaderProxy {
    /**
     * Incremented by each acquire that returns an image; closeWhenIdle closes the reader
     * immediately only when this is zero.
     */
    public int acquiredCount;
    public boolean closeRequested;
    /**
     * Guards every delegation to reader and every update of acquiredCount and closeRequested, so
     * acquire, close and closeWhenIdle never interleave on this wrapper.
     */
    public final Object lock;
    public final ImageClosedCallback onImageClosedListener;
    public final ImageReaderProxy reader;
    public ImageHolder pendingImage;
    public final Surface surface;

    public ImageReaderWrapper(ImageReaderProxy imageReaderProxy) {
        this.lock = new Object();
        this.acquiredCount = 0;
        this.closeRequested = false;
        this.reader = imageReaderProxy;
        // Captured once here; close releases this instance, while getSurface asks the reader again
        // on each call.
        this.surface = imageReaderProxy.getSurface();
        // One listener instance, built with a reference to this wrapper, is attached to every
        // wrapped image.
        this.onImageClosedListener = 
            new ImageClosedCallback(this, 1);
    }

    @Override
    public final void clearOnImageAvailableListener() {
        Object lock = this.lock;
        synchronized(lock) {
            this.reader.clearOnImageAvailableListener();
        }
    }

    public final void closeWhenIdle() {
        Object lock = this.lock;
        synchronized(lock) {
            this.closeRequested = true;
            this.reader.clearOnImageAvailableListener();
            // With images still acquired, the reader is left open, and only closeRequested records
            // the request.
            if(this.acquiredCount == 0) {
                close();
            }
        }
    }

    @Override
    public final void setOnImageAvailableListener(ImageListener imageListener, Executor executor) {
        Object lock = this.lock;
        synchronized(lock) {
            // The caller's listener is wrapped together with this wrapper before being registered
            // on the underlying reader with the given executor.
            ListenerCallback listenerCallback = new ListenerCallback(
                16, 
                this, 
                imageListener
            );
            this.reader.setOnImageAvailableListener(
                listenerCallback, 
                executor
            );
        }
    }


    @Override
    public final ImageProxy acquireLatestImage() {
        synchronized(lock) {
            ImageProxy image = reader.acquireLatestImage();
            if (image != null) {
                // Counting happens only for a non-null image; a null from the reader is returned
                // unchanged and leaves the count alone.
                acquiredCount += 1;
                ImageProxyWrapper imageProxyWrapper = new ImageProxyWrapper(image);
                imageProxyWrapper.addOnCloseListener(onImageClosedListener);
                image = imageProxyWrapper;
            } else {
                image = null;
            }
            return image;
        }
    }

    @Override
    public final ImageProxy acquireNextImage() {
        synchronized(lock) {
            ImageProxy image = reader.acquireNextImage();
            if (image != null) {
                // Same counting and wrapping as acquireLatestImage, applied to the next queued
                // image.
                acquiredCount += 1;
                ImageProxyWrapper imageProxyWrapper = new ImageProxyWrapper(image);
                imageProxyWrapper.addOnCloseListener(onImageClosedListener);
                image = imageProxyWrapper;
            } else {
                image = null;
            }
            return image;
        }
    }

    @Override
    public final void close() {
        synchronized(lock) {
            Surface surface = this.surface;
            // The surface may be null if the reader supplied none at construction; the reader is
            // closed in either case.
            if(surface != null) {
                surface.release();
            }

            reader.close();
        }
    }

    @Override
    public final int getImageFormat() {
        synchronized(lock) {
            return reader.getImageFormat();
        }
    }

    @Override
    public final int getHeight() {
        synchronized(lock) {
            return reader.getHeight();
        }
    }

    @Override
    public final Surface getSurface() {
        synchronized(lock) {
            return reader.getSurface();
        }
    }

    @Override
    public final int getWidth() {
        synchronized(lock) {
            return reader.getWidth();
        }
    }

    @Override
    public final int getMaxImages() {
        synchronized (lock) {
            return reader.getMaxImages();
        }
    }
}
