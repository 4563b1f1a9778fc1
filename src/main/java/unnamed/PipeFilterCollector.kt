/*
 * Passes each upstream value to downstream in one of four ways chosen by mode. Mode 0 keeps only
 * MatchedEvent values. Mode 1 unwraps DataResult values. Mode 2 turns a list of PipeEntry into the
 * camera identifiers that could be built. Any other mode emits the key set of a KeyedSnapshot.
 * Each emit call handles one value and emits at most once.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор, который в зависимости от режима фильтрует или преобразует
 * значения перед передачей их дальше.
 */
class PipeFilterCollector(
    val downstream: FlowCollector<Any?>,
    val mode: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // Values of any other type are dropped, so mode 0 may emit nothing for a value.
                if (value is MatchedEvent) {
                    downstream.emit(value)
                }
            }

            1 -> {
                val dataResult = value as DataResult<*>
                // An ErrorResult rethrows its cause, so the exception leaves emit and reaches
                // whoever is collecting.
                if (dataResult is ErrorResult) {
                    throw dataResult.cause
                }
                if (dataResult is ValueResult) {
                    downstream.emit(dataResult.value)
                } else if (dataResult is InitialResult || dataResult is PendingResult || dataResult is ClosedResult) {
                    Check.illegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                } else {
                    ExtensionLogger.noBranchMatched()
                }
            }

            2 -> {
                val list = value as List<PipeEntry?>
                val arrayList = ArrayList<Any>()
                // A null entry throws at the non-null assertion, while a failed identifier only
                // skips that entry; with three entries and one failure, a list of two is emitted.
                for (entry in list) {
                    val pipeId = entry!!.pipeId
                    var cameraIdentifier: Any? = null
                    try {
                        cameraIdentifier = CameraIdentifierFactory.create(pipeId, null, null)
                    } catch (e: Exception) {
                        Log.w("PipePresenceSrc", "Failed to create CameraIdentifier for pipeId: " + pipeId, e)
                        cameraIdentifier = null
                    }
                    if (cameraIdentifier != null) {
                        arrayList.add(cameraIdentifier)
                    }
                }
                downstream.emit(arrayList)
            }

            else -> downstream.emit((value as KeyedSnapshot).asMap().keys)
        }
    }
}
