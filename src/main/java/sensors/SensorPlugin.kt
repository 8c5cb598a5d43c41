/*
 * Each SensorStreamHandler registers a forwarder with the shared SensorManager on onListen,
 * passing every reading's values to the sink, and unregisters it on onCancel; SensorPlugin builds
 * one handler per sensor type over a single manager.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/** Streams one sensor's values to a sink while something listens. */
class SensorStreamHandler(val sensorManager: SensorManager, sensorType: Int) {
    /**
     * Looked up once, at construction, and null when the device lacks this sensor type.
     */
    val sensor: Sensor? = sensorManager.getDefaultSensor(sensorType)
    /**
     * Read only inside onListen, so a new value reaches a running stream only when the listener is
     * registered again.
     */
    var samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL
    var listener: SensorEventListener? = null

    fun onListen(sink: (FloatArray) -> Unit) {
        listener = SensorEventForwarder(sink)
        sensorManager.registerListener(listener, sensor, samplingPeriod)
    }

    fun onCancel() {
        sensorManager.unregisterListener(listener)
        listener = null
    }
}

/** Hands each event's values to [sink]. */
class SensorEventForwarder(private val sink: (FloatArray) -> Unit) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) = sink(event.values.copyOf())
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

class SensorPlugin(sensorManager: SensorManager) {
    val accelerometerStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_ACCELEROMETER)
    val magnetometerStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_MAGNETIC_FIELD)
    val userAccelStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_LINEAR_ACCELERATION)
    val gyroscopeStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_GYROSCOPE)
}
