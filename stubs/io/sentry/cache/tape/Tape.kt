// Stand-in for the error-monitoring SDK's io.sentry.cache.tape package, which no registry serves. A queue file here is a
// header of a magic number and an element count.
package io.sentry.cache.tape

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class i_2(val file: File, val raf: RandomAccessFile, val maxElements: Int, legacy: Boolean) {
    init {
        if (raf.length() < 8 || raf.readInt() != MAGIC) throw IOException("Not a queue file: $file")
    }

    companion object {
        private const val MAGIC = 0x51554555

        /** Opens [file], writing an empty queue file first where there is none. */
        fun j(file: File, legacy: Boolean): RandomAccessFile {
            if (!file.exists()) {
                RandomAccessFile(file, "rwd").use {
                    it.writeInt(MAGIC)
                    it.writeInt(0)
                }
            }
            return RandomAccessFile(file, "rwd")
        }
    }
}

/** A queue of objects kept in [a], converted by [converter]. */
class d_2(val a: i_2, val converter: Any?)

class b_2
