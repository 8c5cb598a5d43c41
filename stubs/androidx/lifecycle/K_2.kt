// Stand-in for the media library's androidx.lifecycle.K_2, which no registry serves: it encodes a cue
// batch as its duration, the cue count and each cue's text.
package androidx.lifecycle

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object K_2 {
    fun z(durationUs: Long, cues: List<String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            cues.forEach(out::writeUTF)
        }
        return bytes.toByteArray()
    }
}
