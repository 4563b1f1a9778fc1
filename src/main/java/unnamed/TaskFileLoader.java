/*
 * Runs one of three coroutine bodies, chosen by mode, that share five untyped fields whose types
 * depend on that mode. Mode 0 rotates, optionally mirrors and JPEG-encodes a captured frame for
 * the session's listeners. Mode 1 replaces and loads a ModelRunner and reports the outcome through
 * a callback. Mode 2 opens an upload source and returns its size and stream. invoke builds a fresh
 * instance through create and runs invokeSuspend on it, which finishes in one pass.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * The fields hold different things per mode. In mode 0: owner is the cached-bitmap ValueRef, scope
 * the CapturedFrame, source the FrameCaptureSession, extra an ArrayList and callback an
 * AtomicBoolean. In mode 1: owner is the RequestState_Progress, scope the ComputeBackend, source
 * and extra Strings, and callback the ResultCallback. In mode 2: source is a Uri, extra a String,
 * callback the UploadTaskRunner and owner the mime-type ValueRef.
 */
public final class TaskFileLoader extends CoroutineLambda implements SuspendFunction2 {
    public final int mode;
    public final Object source;
    public final Serializable extra;
    public final Object callback;
    public final Object owner;
    /**
     * The only non-final field, because create assigns it on a mode-2 instance after construction.
     * The mode-2 constructor leaves it null.
     */
    public Object scope;

    /**
     * Constructor used for modes 0 and 1. The arguments are cast only later, in create or
     * invokeSuspend, so an argument of the wrong type for the mode fails there with
     * ClassCastException.
     */
    public TaskFileLoader(Object owner, Object scope, Object source, Serializable extra, Object callback, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.owner = owner;
        this.scope = scope;
        this.source = source;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object scopeArg, Object continuationArg) {
        int mode = this.mode;
        CoroutineScope scope = (CoroutineScope)scopeArg;
        Continuation continuation = (Continuation)continuationArg;
        switch (mode) {
            // All branches do the same thing: create builds a new instance bound to continuation,
            // and its body runs with Unit as the resume value.
            case 0: return ((TaskFileLoader)create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1: return ((TaskFileLoader)create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default: return ((TaskFileLoader)create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(Object resumeValue) {
        try {
            switch (this.mode) {
                case 0: {
                    AtomicBoolean finished = (AtomicBoolean) this.callback;
                    FrameCaptureSession session = (FrameCaptureSession) this.source;
                    CapturedFrame frame = (CapturedFrame) this.scope;
                    ValueRef cachedBitmap = (ValueRef) this.owner;
                    IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    // throwOnFailure rethrows when resumeValue is a failed Result. No call in the body
                    // suspends, so it runs to its return within this single call.
                    ResultKt.throwOnFailure(resumeValue);
                    Bitmap sourceBitmap = null;
                    Bitmap outputBitmap = null;
                    try {
                        Bitmap cached = (Bitmap) cachedBitmap.value;
                        // A cached bitmap is used in preference to converting the frame. Either
                        // way this bitmap is recycled in the finally block.
                        sourceBitmap = cached == null ? FrameBitmaps.toBitmap(frame) : cached;
                        CameraHandle camera = session.camera;
                        CameraDetails details;
                        int rotationDegrees;
                        // Rotation comes from the camera sensor when the session has a camera with
                        // details, and falls back to 90 degrees otherwise. A details object that
                        // is not a CameraDetailsImpl fails the cast, and the catch below reports
                        // it.
                        if (camera != null && (details = camera.getInfo()) != null) {
                            rotationDegrees = ((CameraDetailsImpl) details).sensor.getRotationDegrees();
                        } else {
                            rotationDegrees = 90;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        // A rotation of 90 or 270 swaps the dimensions, so a 640x480 frame becomes
                        // 480x640, and onCaptured receives that swapped size. The final true
                        // argument turns on filtering.
                        outputBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), matrix, true);
                        if (session.mirrored) {
                            // The unmirrored rotated bitmap is recycled at once and replaced, so
                            // the finally block deals only with the mirrored one.
                            Bitmap mirroredBitmap = BitmapTransforms.mirror(outputBitmap);
                            outputBitmap.recycle();
                            outputBitmap = mirroredBitmap;
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Encodes at JPEG quality 80. The bytes, the extra list and the output
                        // width and height reach onCaptured in the order the call lists them.
                        outputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        byte[] jpegBytes = stream.toByteArray();
                        Function4 onCaptured = session.onCaptured;
                        ArrayList list = (ArrayList) this.extra;
                        int width = outputBitmap.getWidth();
                        int height = outputBitmap.getHeight();
                        onCaptured.invoke(list, jpegBytes, Integer.valueOf(width), Integer.valueOf(height));
                    } catch (Exception exception) {
                        // Any exception, including a failed cast or encode, is reported as text:
                        // the localized message, or toString when that message is null.
                        Function1 onError = session.onError;
                        String localizedMessage = exception.getLocalizedMessage();
                        onError.invoke(localizedMessage == null ? exception.toString() : localizedMessage);
                    } finally {
                        // The isRecycled checks stop a bitmap from being recycled twice, for
                        // example if output and source end up as the same object. finish always
                        // runs last, whether the capture succeeded or not.
                        if (outputBitmap != null && !outputBitmap.isRecycled()) {
                            outputBitmap.recycle();
                        }
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                        }
                        FrameCaptureSession.finish(finished, cachedBitmap, frame);
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    Function1 resultCallback = (Function1) this.callback;
                    RequestState_Progress progress = (RequestState_Progress) this.owner;
                    IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(resumeValue);
                    try {
                        ModelRunner previous = progress.copyRealTimeState;
                        if (previous != null) {
                            // Any previous runner is detached by clearing its listener before
                            // copyRealTimeState is replaced.
                            previous.listener = null;
                        }
                        boolean useGpu = (ComputeBackend) this.scope == ComputeBackend.GPU;
                        (progress.copyRealTimeState = new ModelRunner(progress.date, (String) this.source, (String) this.extra, useGpu)).load();
                        // Success is reported as a boxed Result holding Unit, and any Exception as
                        // a boxed Result.Failure. Both paths then return Unit.
                        resultCallback.invoke(ResultBox.success(Unit.INSTANCE));
                    } catch (Exception exception) {
                        resultCallback.invoke(ResultBox.failure(exception));
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    // Mode 2 returns a CallbackPair of file size and open stream. On failure it
                    // sets runner.error to a fileSystem TaskError and returns CallbackPair(null,
                    // null). mimeTypeRef is filled only while its value is empty.
                    ValueRef mimeTypeRef = (ValueRef) this.owner;
                    UploadTaskRunner runner = (UploadTaskRunner) this.callback;
                    TaskContext taskContext = runner.taskContext;
                    IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(resumeValue);
                    Uri uri = (Uri) this.source;
                    CallbackPair result;
                    if (uri != null) {
                        try {
                            // When extra is null, a name is derived from the URI. A null or empty
                            // normalized name becomes null, and the task record is then left
                            // unchanged.
                            if ((String) this.extra == null) {
                                String fileName = runner.getFileName(uri);
                                String packedName;
                                if (fileName == null || (packedName = FileNames.normalize(fileName)).length() == 0) {
                                    packedName = null;
                                }
                                if (packedName != null) {
                                    ContentItem task = taskContext.getTask();
                                    // A ':' is rejected because the name is placed between ':'
                                    // separators on the next line. The exception is caught below
                                    // and becomes the generic URI error.
                                    if (StringsKt.contains(packedName, ":", false)) {
                                        throw new IllegalArgumentException("Packed filename cannot contain ':'");
                                    }
                                    // For the name photo.jpg, the third argument becomes
                                    // ":::photo.jpg::::::", followed by the URI string and ":::".
                                    taskContext.updateTask(ContentItem.copy(task, null, null, ":::" + packedName + "::::::" + uri + ":::", null, null,
                                            null, 536870903));
                                }
                                if (((CharSequence) mimeTypeRef.value).length() == 0) {
                                    mimeTypeRef.value = UploadTaskRunner.guessMimeType(packedName == null ? "" : packedName);
                                }
                            }
                            // Any scheme other than file goes through the ContentResolver, while
                            // file URIs are read directly from disk.
                            if (!Intrinsics.areEqual(uri.getScheme(), "file")) {
                                ContentResolver contentResolver = taskContext.appContext().getContentResolver();
                                // A null size counts as unreadable, and no stream is opened. For
                                // the mime type, the resolver's reported type wins, with a guess
                                // from the whole URI string as the fallback.
                                Long size = UploadTaskRunner.querySize(contentResolver, uri);
                                if (size != null) {
                                    long sizeBytes = size;
                                    if (((CharSequence) mimeTypeRef.value).length() == 0) {
                                        String type = contentResolver.getType(uri);
                                        if (type == null) {
                                            type = UploadTaskRunner.guessMimeType(uri.toString());
                                        }
                                        mimeTypeRef.value = type;
                                    }
                                    InputStream stream = contentResolver.openInputStream(uri);
                                    // A null stream from openInputStream is turned into an error
                                    // rather than returned inside the pair.
                                    if (stream == null) {
                                        String message = "Could not open input stream for URI: " + uri;
                                        Log.w("TaskRunner", message);
                                        runner.error = new TaskError(ErrorCategory.fileSystem, message, 2);
                                        result = new CallbackPair(null, null);
                                    } else {
                                        result = new CallbackPair(Long.valueOf(sizeBytes), stream);
                                    }
                                } else {
                                    String message = "Could not open file or determine file size for URI: " + uri;
                                    Log.w("TaskRunner", message);
                                    runner.error = new TaskError(ErrorCategory.fileSystem, message, 2);
                                    result = new CallbackPair(null, null);
                                }
                            } else {
                                // Unlike the path branch below, a zero-length file URI is returned
                                // as a normal pair. A missing file makes FileInputStream throw,
                                // and the catch reports that.
                                File file = UriFiles.toFile(uri);
                                long length = file.length();
                                if (((CharSequence) mimeTypeRef.value).length() == 0) {
                                    mimeTypeRef.value = UploadTaskRunner.guessMimeType(file.getName());
                                }
                                result = new CallbackPair(Long.valueOf(length), new FileInputStream(file));
                            }
                        } catch (Exception exception) {
                            // The message takes uri from taskContext.getTask() at the moment of
                            // failure, not from the local uri.
                            String message = "Error processing URI: " + taskContext.getTask().uri;
                            Log.w("TaskRunner", message, exception);
                            runner.error = new TaskError(ErrorCategory.fileSystem, message, 2);
                            result = new CallbackPair(null, null);
                        }
                    } else {
                        // Without a URI, the path comes from the task. It must name an existing
                        // regular file of positive length, otherwise an error is recorded.
                        ContentItem task = taskContext.getTask();
                        Context context = taskContext.appContext();
                        String path = task.filePath(context, null);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long length = file.length();
                            if (length <= 0L) {
                                String message = "File " + path + " has 0 length";
                                Log.w("TaskRunner", message);
                                runner.error = new TaskError(ErrorCategory.fileSystem, message, 2);
                                result = new CallbackPair(null, null);
                            } else {
                                if (((CharSequence) mimeTypeRef.value).length() == 0) {
                                    mimeTypeRef.value = UploadTaskRunner.guessMimeType(file.getName());
                                }
                                result = new CallbackPair(Long.valueOf(length), new FileInputStream(file));
                            }
                        } else {
                            String message = "File to upload does not exist: ".concat(path);
                            Log.w("TaskRunner", message);
                            runner.error = new TaskError(ErrorCategory.fileSystem, message, 2);
                            result = new CallbackPair(null, null);
                        }
                    }
                    return result;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable escaping the mode bodies, including a failed Result passed in resumeValue,
            // reaches the caller as the same object.
            throw rethrow(throwable);
        }
    }

    @Override
    public Continuation create(Object scopeArg, Continuation continuation) {
        // Copies the current fields into a new instance of the same mode, casting each back to
        // that mode's type. Mode 2 uses the Uri constructor and then stores scopeArg in scope.
        int mode = this.mode;
        Object owner = this.owner;
        Object callback = this.callback;
        Serializable extra = this.extra;
        Object source = this.source;
        switch (mode) {
            case 0:
                return new TaskFileLoader((ValueRef) owner, (CapturedFrame) this.scope, (FrameCaptureSession) source, (ArrayList) extra, (AtomicBoolean) callback, continuation, 0);
            case 1:
                return new TaskFileLoader((RequestState_Progress) owner, (ComputeBackend) this.scope, (String) source, (String) extra, (Function1) callback, continuation, 1);
            default: {
                TaskFileLoader fileLoader = new TaskFileLoader((Uri) source, (String) extra, (UploadTaskRunner) callback, (ValueRef) owner, continuation);
                fileLoader.scope = scopeArg;
                return fileLoader;
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public TaskFileLoader(Uri uri, String fileName, UploadTaskRunner runner, ValueRef mimeTypeRef, Continuation continuation) {
        super(2, continuation);
        this.mode = 2;
        this.source = uri;
        this.extra = fileName;
        this.callback = runner;
        this.owner = mimeTypeRef;
    }
}
