package keyboard

/**
 * Told whether a key event was handled; being a fun interface, a lambda can implement it.
 */
fun interface KeyEventResponder {
    fun onKeyEventHandled(handled: Boolean)
}
