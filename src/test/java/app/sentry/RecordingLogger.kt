/*
 * Records each log call as level and message, appending the argument list for the vararg form and
 * dropping any throwable.
 */
package app.sentry

import io.sentry.ILogger
import io.sentry.SentryLevel

class RecordingLogger : ILogger {
    val lines = ArrayList<String>()

    override fun log(level: SentryLevel, message: String, vararg args: Any?) {
        lines += "$level $message ${args.toList()}"
    }

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
        lines += "$level $message"
    }
}
