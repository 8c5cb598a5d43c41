/*
 * Kind 19 runs the target as a no-argument function and drops its result; other kinds do nothing.
 */
package compat

/**
 * Runnable whose behaviour is selected by [kind] and which acts on [target].
 */
class RunnableAdapter(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            19 -> (target as () -> Any?).invoke()
        }
    }
}
