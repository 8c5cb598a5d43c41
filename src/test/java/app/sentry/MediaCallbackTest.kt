/*
 * Covers SentryCallbackAdapter in media roles: collecting cue batches, filling a list builder,
 * notifying a player listener, mapping times to frames and building track items.
 */
package app.sentry

import com.google.common.collect.ImmutableList
import extractor.StreamMetadata
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import media.*
import org.junit.Assert.*
import org.junit.Test
import selection.*
import subtitle.*

class MediaCallbackTest {
    private val batches = listOf(CueBatch(listOf("a"), 0, 1_000_000), CueBatch(listOf("b"), 1_000_000, 1_000_000), CueBatch(listOf("c"), 2_000_000, 1))

    /** The start times that a collector with this seek time writes, after checking that it keeps every batch. */
    private fun writtenTimes(seekTimeUs: Long): List<Long> {
        val out = ByteArrayOutputStream()
        val collector = SampleCollector(out).apply { this.seekTimeUs = seekTimeUs }
        // Kind 8 turns each batch into a sample; all three are kept whatever the seek time, and
        // only writing is filtered.
        batches.forEach { SentryCallbackAdapter(8, collector).accept(it) }
        assertEquals(3, collector.samples.size)
        val input = DataInputStream(out.toByteArray().inputStream())
        val times = ArrayList<Long>()
        // Reads the layout writeSample produces: time, then length, then that many bytes, which
        // are skipped.
        while (input.available() > 0) times += input.readLong().also { input.skipBytes(input.readInt()) }
        return times
    }

    @Test fun cueBatchesKeptAndWrittenFromSeekTime() {
        assertEquals(listOf(0L, 1_000_000L, 2_000_000L), writtenTimes(-9223372036854775807L))
        // Seek 2,000,000 drops the batch ending at 1,000,000 but writes the one ending exactly at
        // 1,000,000 + 1,000,000.
        assertEquals(listOf(1_000_000L, 2_000_000L), writtenTimes(2_000_000))
    }

    @Test fun otherKindAddsBatchesToBuilder() {
        val builder = ImmutableList.builder<CueBatch>()
        // Kind 3 appends each batch to the builder in order.
        batches.forEach { SentryCallbackAdapter(3, builder).accept(it) }
        assertEquals(batches, builder.build())
    }

    @Test fun listenerToldOfAttributesOrParameters() {
        val told = ArrayList<Any?>()
        val listener = object : PlayerListener {
            override fun onAttributesChanged(attributes: PlayerAttributes?) { told += attributes }
            override fun onParametersChanged(parameters: PlayerParameters?) { told += parameters }
        }
        val attributes = PlayerAttributes()
        val parameters = PlayerParameters()
        // Kind 28 reports attributes and kind 29 parameters to the listener.
        SentryCallbackAdapter(28, attributes).invoke(listener)
        SentryCallbackAdapter(29, parameters).invoke(listener)
        assertEquals(listOf(attributes, parameters), told)
    }

    @Test fun frameIndexScaledAndClamped() {
        val mapper = SentryCallbackAdapter(0, StreamMetadata(44100, 88200))
        // At 44,100 Hz, 500,000 us maps to 22,050; -1 clamps to 0, and 5,000,000 us, which gives
        // 220,500, clamps to the last index 88,199.
        assertEquals(listOf(22050L, 0L, 88199L), listOf(500_000L, -1L, 5_000_000L).map(mapper::toFrameIndex))
    }

    @Test fun oneTrackInfoPerTrack() {
        val group = TrackGroup("a", "b", "c")
        val parameters = SelectionParameters()
        val items = SentryCallbackAdapter(0, parameters).buildItems(2, group, intArrayOf(4, 3, 0))
        // One item per track, carrying its index and that track's support.
        assertEquals(listOf(0 to 4, 1 to 3, 2 to 0), items.map { it.index to it.support })
        assertTrue(items.all { it.type == 2 && it.group === group && it.parameters === parameters })
    }
}
