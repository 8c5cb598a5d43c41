/*
 * Callbacks for Flutter method calls, whose result may be null, and for key-event replies.
 */
package channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface MethodHandler {
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result?)
}

interface ReplyCallback {
    fun handleKeyEventReply(arg: Any?)
}
