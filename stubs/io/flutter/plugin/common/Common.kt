// Stand-in for the Flutter engine's io.flutter.plugin.common package, which the host app provides.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel {
    /**
     * Flutter's Result also declares error; this stub lacks it.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}
