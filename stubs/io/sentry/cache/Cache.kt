// Stand-in for the error-monitoring SDK's io.sentry.cache package, which no registry serves.
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

class c_2(val a: SentryOptions)

/**
 * Unlike the SDK's observer, persists no scope changes.
 */
class PersistingScopeObserver(val a: SentryOptions)

object a_2 {
    /** The folder [name] under the options' cache dir, made if missing; null without a cache dir. */
    fun b(name: String, options: SentryOptions): File? {
        val cacheDir = options.getCacheDirPath() ?: return null
        return File(cacheDir, name).apply { mkdirs() }
    }
}
