/*
 * CueBatch's end is its start plus duration; SampleCollector's writeSample writes but never adds
 * to samples, which callers fill, just as they set seekTimeUs.
 */
package subtitle

import java.io.DataOutputStream
import java.io.OutputStream

class CueBatch(val cues: List<String>, val startTimeUs: Long, val durationUs: Long) {
    val endTimeUs: Long get() = startTimeUs + durationUs
}

class SubtitleSample(val timeUs: Long, val data: ByteArray)

/** Keeps the samples it is given and writes them, as time, length and data, to [output]. */
class SampleCollector(output: OutputStream) {
    private val output = DataOutputStream(output)
    val samples = ArrayList<SubtitleSample>()
    var seekTimeUs = -9223372036854775807L

    fun writeSample(sample: SubtitleSample) {
        // An 8-byte time and a 4-byte length lead each record, so 2 data bytes occupy 14.
        output.writeLong(sample.timeUs)
        output.writeInt(sample.data.size)
        output.write(sample.data)
    }
}
