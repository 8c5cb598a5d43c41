/*
 * Uses SentryCallbackAdapter as a Flutter method handler that sets sensor sampling periods by
 * method name, and as a key-event reply callback that tells a responder whether the event was
 * handled.
 */
package app.sentry

import android.hardware.Sensor.*
import android.hardware.SensorManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import sensors.SensorPlugin

@RunWith(RobolectricTestRunner::class)
class FlutterCallbackTest {
    @Test fun samplingPeriodStoredAndLiveListenerReRegistered() {
        val calls = ArrayList<String>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { calls += "success $result" }
            override fun notImplemented() { calls += "notImplemented" }
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)!!
        val sensors = shadowOf(manager)
        // Sensors are added before SensorPlugin is built, since each handler looks up its sensor
        // once, in its constructor.
        listOf(TYPE_ACCELEROMETER, TYPE_MAGNETIC_FIELD, TYPE_LINEAR_ACCELERATION, TYPE_GYROSCOPE).forEach { sensors.addSensor(ShadowSensor.newInstance(it)) }
        val plugin = SensorPlugin(manager)
        val handlers = with(plugin) { listOf(accelerometerStreamHandler, magnetometerStreamHandler, userAccelStreamHandler, gyroscopeStreamHandler) }
        val live = handlers[0].apply { onListen {} }
        // Unregistering by hand means a listener seen at the end was registered again by a
        // sampling-period call.
        manager.unregisterListener(live.listener)
        // Index i sets period 20000 + i, so Acceleration gets 20000 and Gyroscope 20003; Unknown
        // has no handler.
        listOf("Acceleration", "Magnetometer", "UserAccelerometer", "Gyroscope", "Unknown").forEachIndexed { i, name ->
            SentryCallbackAdapter(0, plugin).onMethodCall(MethodCall("set${name}SamplingPeriod", 20000 + i), result)
        }
        assertEquals(listOf(20000, 20001, 20002, 20003), handlers.map { it.samplingPeriod })
        assertEquals(List(4) { "success null" } + "notImplemented", calls)
        // Only the handler holding a listener is registered again; the other three have none.
        assertEquals(listOf(live.listener), sensors.listeners)
        assertEquals(true, sensors.hasListener(live.listener, live.sensor))
    }

    @Test fun keyEventReplyToldToResponder() {
        val told = ArrayList<Boolean>()
        val reply = SentryCallbackAdapter(0, SentryCallbackAdapter(0, keyboard.KeyEventResponder { told += it }))
        // A null reply and an object without handled both report false; between them exactly one
        // log line is written.
        listOf(JSONObject("{\"handled\":true}"), JSONObject("{\"handled\":false}"), null, JSONObject()).forEach(reply::handleKeyEventReply)
        assertEquals(listOf(true, false, false, false), told)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }
}
