/*
 * Persists plugin data in three ways. StoreLocator opens a Store that keeps string entries in one
 * private preferences file per namespace. LogicalTaskManager keeps task records in memory by id.
 * LogicalTaskRecordSerializer writes and reads a LogicalTaskRecord as eleven named elements, and
 * serializerAt prefers the record's own SERIALIZERS entries over its fallbacks. The order in
 * names, in serialize's values list and in deserialize's constructor call must match, because
 * element indices tie them together.
 */
package unnamed

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonObject

// The plugin's key-value store: one preferences file per namespace.
class StoreLocator {
    fun open(context: Context) = Store(context)

    class Store(private val context: Context) {
        // The "store_" prefix gives each namespace its own file; for example, namespace "a" opens
        // the file store_a.
        private fun prefs(namespace: String) = context.getSharedPreferences("store_" + namespace, Context.MODE_PRIVATE)

        // commit writes synchronously and returns whether the write succeeded, unlike apply.
        fun put(namespace: String, key: String, value: String) = prefs(namespace).edit().putString(key, value).commit()

        // Returns null when the key is absent from that namespace's file.
        fun get(namespace: String, key: String): String? = prefs(namespace).getString(key, null)

        fun remove(namespace: String, key: String) = prefs(namespace).edit().remove(key).commit()
    }

    companion object {
        @JvmField
        val instance = StoreLocator()
    }
}

object LogicalTaskManager {
    @JvmField
    val records = ConcurrentHashMap<String, LogicalTaskRecord>()

    /**
     * Replaces each character outside letters, digits, dot, underscore and hyphen with an
     * underscore. So "a/b" and "a:b" both become "a_b".
     */
    @JvmStatic
    fun fileNameFor(taskId: String) = taskId.replace(Regex("[^A-Za-z0-9._-]"), "_")
}

class LogicalTaskRecordCompanion {
    fun serializer(): KSerializer<LogicalTaskRecord> = LogicalTaskRecordSerializer
}

// Serializers of LogicalTaskRecord's status (3) and containers (4 to 8).
class SerializerFactory(private val kind: Int) : () -> KSerializer<*> {
    /**
     * Any kind outside 3 to 7, such as 8, yields a String-to-String map serializer.
     */
    override fun invoke(): KSerializer<*> = when (kind) {
        3 -> PlaybackState.serializer()
        4 -> MapSerializer(String.serializer(), Double.serializer())
        5, 6 -> SetSerializer(String.serializer())
        7 -> MapSerializer(String.serializer(), ContentItem.serializer())
        else -> MapSerializer(String.serializer(), String.serializer())
    }
}

@Suppress("UNCHECKED_CAST")
object LogicalTaskRecordSerializer : KSerializer<LogicalTaskRecord> {
    /**
     * Element names in wire order; index i here is element i in serialize and deserialize.
     */
    private val names = listOf(
        "task", "workingDirectoryRelativePath", "notificationConfigJsonString", "state", "status", "baseProgress",
        "subTaskWeights", "activeSubTaskIds", "pausedSubTaskIds", "subTasksById", "savedSubTaskResumeData"
    )

    /**
     * Uses the record's own serializer for index i when one is set. Otherwise it falls back to
     * ContentItem for 0, nullable String for 2, JsonObject for 3, Double for 5, and String for any
     * other index.
     */
    private fun serializerAt(index: Int) = (LogicalTaskRecord.SERIALIZERS[index]?.value ?: when (index) {
        0 -> ContentItem.serializer()
        2 -> String.serializer().nullable
        3 -> JsonObject.serializer()
        5 -> Double.serializer()
        else -> String.serializer()
    }) as KSerializer<Any?>

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("unnamed.LogicalTaskRecord") {
        // Only elements 0 and 1, task and workingDirectoryRelativePath, are marked required; every
        // index above 1 is optional.
        names.forEachIndexed { index, name -> element(name, serializerAt(index).descriptor, isOptional = index > 1) }
    }

    override fun serialize(encoder: Encoder, value: LogicalTaskRecord) {
        val values = listOf(
            value.task, value.workingDirectoryRelativePath, value.notificationConfigJsonString, value.state, value.status,
            value.baseProgress, value.subTaskWeights, value.activeSubTaskIds, value.pausedSubTaskIds, value.subTasksById,
            value.savedSubTaskResumeData
        )
        encoder.encodeStructure(descriptor) {
            // Every element is encoded in index order, optional ones included, even when null.
            values.forEachIndexed { index, element -> encodeSerializableElement(descriptor, index, serializerAt(index), element) }
        }
    }

    override fun deserialize(decoder: Decoder): LogicalTaskRecord = decoder.decodeStructure(descriptor) {
        // Slots stay null for elements absent from the input.
        val values = arrayOfNulls<Any?>(11)
        var seen = 0
        while (true) {
            val index = decodeElementIndex(descriptor)
            // The input order of elements need not follow declaration order, so each decoded value
            // is stored at the index the decoder reports.
            if (index == CompositeDecoder.DECODE_DONE) break
            values[index] = decodeSerializableElement(descriptor, index, serializerAt(index))
            // Sets bit i for each decoded element. For example, elements 0, 1 and 5 give seen =
            // 0b100011 = 35, which becomes the record's first constructor argument.
            seen = seen or (1 shl index)
        }
        // baseProgress falls back to 0.0 when absent, and every other missing element is passed as
        // null.
        LogicalTaskRecord(
            seen, values[0] as ContentItem?, values[1] as String?, values[2] as String?, values[3] as JsonObject?,
            values[4] as PlaybackState?, (values[5] as Double?) ?: 0.0, values[6] as MutableMap<Any?, Any?>?,
            values[7] as MutableSet<Any?>?, values[8] as MutableSet<Any?>?, values[9] as MutableMap<Any?, Any?>?,
            values[10] as MutableMap<Any?, Any?>?
        )
    }
}
