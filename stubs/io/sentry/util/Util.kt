// Stand-in for the error-monitoring SDK's io.sentry.util package, which no registry serves.
package io.sentry.util

import io.sentry.ILogger

fun interface e_2 {
    fun d(): Any?
}

object f_2 {
    fun w(className: String, logger: ILogger?): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

object a_2 {
    /** Lets an ordinary exception go on to the caller's log; a VM error is thrown again. */
    fun v(throwable: Throwable) {
        if (throwable is VirtualMachineError) throw throwable
    }
}
