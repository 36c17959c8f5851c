package com.bosch.wdw.i.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.bosch.wdw.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Retrieves the acceleration and rotation sensor values from the phone.
 */
public class MotionSensors implements SensorEventListener {


	private static final Logger log = Logger.getInstance();

	private static final String tag = MotionSensors.class.getSimpleName();

	/**
	 * One static thread shared by all instances runs publishSample, separate from the sensor
	 * delivery thread.
	 */
	private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	private boolean registered;

	/**
	 * thread on which the sensor events are delivered
	 */
	private HandlerThread sensorThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());

	private final Sensor gyroscope;

	private final Sensor accelerometer;

	private final SensorManager sensorManager;

	private float[] acceleration;

	private float[] rotation;

	private ScheduledFuture sampleTask;

	/**
	 * loads new values to the MotionRecorder, runs every 250ms
	 */
	private final Runnable sampleRunnable;

	private final MotionRecorder collector;

	private boolean running;

	private Handler handler;

	/**
	 * Initializes the motion sensors class
	 *
	 * @param context   The Android app's context.
	 * @param collector Destination to deliver the motion data to.
	 */
	MotionSensors(final Context context, final MotionRecorder collector) {
		// Get an instance of the SensorManager
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		if (gyroscope == null) {
			log.warn(tag, "No gyroscope available on device");
		}

		if (accelerometer == null) {
			log.warn(tag, "No accelerometer available on device");
		}

		this.collector = collector;
		sampleRunnable = new Runnable() {
			@Override
			public final void run() {
				publishSample();
			}
		};

	}

	public final void start() {
		synchronized (this) {
			if (!running) {
				running = true;
				// A fresh thread each start, because a quit HandlerThread cannot be started again.
				sensorThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());
				sensorThread.start();

				handler = new Handler(sensorThread.getLooper());

				// Allocated here because onSensorChanged writes gyroscope values into it by index.
				// acceleration is only set by the first accelerometer event.
				rotation = new float[3];
				registerSensors();
			}
		}
	}

	public final void stop() {
		synchronized (this) {
			if (running) {
				unregisterSensors();
				running = false;
				// Listeners are unregistered before quitting the thread that delivers their
				// events.
				sensorThread.quit();
			}
		}
	}

	final void unregisterSensors() {
		synchronized (this) {
			// Acts only while running and registered, so repeated calls are harmless.
			if (running && registered) {
				registered = false;
				sensorManager.unregisterListener(this);
				sampleTask.cancel(true);
			}
		}
	}

	/**
	 * Registers the sensors.
	 */
	final void registerSensors() {
		// The registered flag prevents double listener registration and a second sampling
		// schedule.
		if (running && !registered) {
			registered = true;
			// 250 ms becomes 250000 µs, the sampling period the sensor API expects.
			sensorManager.registerListener(this, gyroscope, (int) TimeUnit.MILLISECONDS.toMicros(250), handler);
			sensorManager.registerListener(this, accelerometer, (int) TimeUnit.MILLISECONDS.toMicros(250), handler);
			sampleTask = executor.scheduleAtFixedRate(sampleRunnable, 250, 250, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * runs every 250ms to pass the latest sensor values to the collector
	 */
	protected final void publishSample() {
		// Fields are read once into locals, so the sensor thread cannot swap them between the null
		// check and use.
		float[] a = this.acceleration;
		float[] r = this.rotation;
		if (a == null) {
			log.warn(tag, "No acceleration values available");
			return;
		}
		if (r == null) {
			log.warn(tag, "No rotation values available");
			return;
		}
		try {
			final InertialValue acceleration = new InertialValue(a[0], a[1], a[2]);
			final InertialValue rotation = new InertialValue(r[0], r[1], r[2]);
			collector.addSamples(acceleration, rotation);
		} catch (final Exception ex) {
			log.error(tag, "Processing motion data not possible");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing to do here
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
				// radians per second to degrees per second
				rotation[0] = (float) (event.values[0] * (180 / Math.PI));
				rotation[1] = (float) (event.values[1] * (180 / Math.PI));
				rotation[2] = (float) (event.values[2] * (180 / Math.PI));
			}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// A copy, because the framework reuses the event's array for later events.
				acceleration = event.values.clone();
			}
		} catch (Exception ex) {
			log.error(tag, "Sensor changing failed");
		}
	}
}
