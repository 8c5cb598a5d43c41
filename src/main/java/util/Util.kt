/*
 * Untyped consumer and listener-event callbacks, plus a clamp: constrainValue(12, 0, 10) gives 10.
 */
package util

interface Consumer {
    fun accept(o: Any?)
}

interface ListenerEvent {
    fun invoke(listener: Any?)
}

object Numbers {
    fun constrainValue(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
