/*
 * A stream's sample rate and length, and a mapping from microsecond times to frame indices.
 */
package extractor

class StreamMetadata(val sampleRate: Int, val totalSamples: Long)

interface FrameIndexMapper {
    fun toFrameIndex(timeUs: Long): Long
}
