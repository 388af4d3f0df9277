/*
 * Detects a shake from accelerometer readings and reports it through a single OnShakeListener
 * callback. The constructor registers at once through start, so readings flow until stop
 * unregisters; start can be called again to resume. The listening flag keeps a second registration
 * from happening. Each reading's squared magnitude is compared with the squared threshold, and a
 * time gap throttles repeated callbacks.
 */
package cyneno;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇: listens to the accelerometer from construction on and tells its OnShakeListener,
 * on the thread that started it, when the phone is shaken (acceleration above twice gravity),
 * at most once a second.
 */
public class ShakeListener implements SensorEventListener {

	/**
	 * Compared in squared form below, which avoids a square root. Gravity is about 9.81, so the
	 * threshold is about 19.6 m/s², and a phone lying still at about 9.8 never fires.
	 */
	private static final float SHAKE = 2 * SensorManager.GRAVITY_EARTH;
	private static final long GAP = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean listening;
	/**
	 * Starts at minus GAP, so the very first shake passes the gap test even while uptime is still
	 * under one second.
	 */
	private long lastShake = -GAP;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** Starts listening; does nothing when already listening. */
	public void start() {
		if (!listening && sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// listening takes the result of registerListener, so a failed registration leaves
				// it false and a later start tries again.
				listening = sensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (listening) {
			sensorManager.unregisterListener(this);
			listening = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = SystemClock.uptimeMillis();
		// Example: values 25, 0 and 9.8 give 625 + 96.04 = 721.04, which is above 19.6² ≈ 385, so
		// the shake fires if at least 1000 ms have passed since the last one. lastShake moves even
		// when no callback is set.
		if (x * x + y * y + z * z > SHAKE * SHAKE && now - lastShake >= GAP) {
			lastShake = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
