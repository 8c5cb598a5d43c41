package channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** The result that the Flutter side hands in with a method call. */
typealias ChannelResult = MethodChannel.Result

interface MethodHandler {
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result?)
}

interface ReplyCallback {
    fun handleKeyEventReply(arg: Any?)
}
