/*
 * Listens to the accelerometer at game rate, samples at most every 70 ms, and turns the change
 * between samples into a speed. At or above 2000, it calls the shake callback. The constructor
 * starts listening at once, and start and stop do nothing when already in the target state. start
 * resets lastUpdateTime, so the first sample after a restart only primes the stored axis values.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：根据加速度传感器的变化速度判断是否摇晃
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值，摇晃速度超过此值即算一次摇晃
	private static final int SPEED_SHRESHOLD = 2000;
	// 两次检测的最小时间间隔(毫秒)
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private boolean listening = false;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	/**
	 * 开始监听，已在监听或没有加速度传感器时什么也不做
	 */
	public void start() {
		if (listening) {
			return;
		}
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			lastUpdateTime = 0;
			// The result of registerListener sets listening, so after a failed registration a
			// later start tries again.
			listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (listening) {
			sensorManager.unregisterListener(this);
			listening = false;
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 第一次只记录数值
		boolean first = lastUpdateTime == 0;
		lastUpdateTime = currentUpdateTime;

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}

		// Change length divided by milliseconds, times 10000. For example, a change of 3 m/s² on
		// each axis (length about 5.2) over 100 ms gives about 520, well below the threshold. Over
		// the minimum 70 ms, a change of length 14 is needed to reach 2000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇晃回调接口
	 */
	public interface OnShakeListener {
		void onShake();
	}
}
