/*
 * Tracks device motion from the gyroscope, accelerometer and magnetic sensors through three
 * listeners that setSensors registers and unRegisterListeners removes with the same type code. The
 * accelerometer and magnetic listeners smooth their readings into gravity and geoMagnetic. The
 * gyroscope listener builds a rotation matrix from those two, then smooths and scales the angle
 * change. It turns that change into the 4x4 matrix returned by getrMatrix and also fills the
 * orientation angles. The getters hand out these shared arrays directly, and later events
 * overwrite them.
 */
package elvalix.astrospacedemo.extended;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class Sensors {

	/*
	 * SENSOR_DELAY_FASTEST -- 0 (get sensor data as fast as possible)
	 * SENSOR_DELAY_GAME -- 1 (rate suitable for games) SENSOR_DELAY_NORMAL --
	 * 3 (default) SENSOR_DELAY_UI -- 2 (rate suitable for the user interface)
	 */

	// * ATTRIBUTES
	private float ALPHA = 0.15f;
	SensorManager mSensorManager;
	Sensor GyroSensor;
	Sensor AcelSensor;
	Sensor GeoSensor;

	private float[] geoMagnetic = { 0, 0, 0 };
	private float[] gravity = { 0, 0, 0 };

	private float[] geoMagneticPrev = { 0, 0, 0 };
	private float[] gravityPrev = { 0, 0, 0 };

	private float[] rMatrix = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private float[] rOutMatrix = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };
	private float[] rMatrixPrev = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0 };
	private float[] iMatrix = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private float[] RotAngles = { 0, 0, 0 };
	private float[] orientation = { 0, 0, 0 };

	// PRIVATE ACEL LISTENER
	SensorEventListener AcelListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent sensorEvent) {

			// lowPass updates gravityPrev in place and returns it, so after this gravity and
			// gravityPrev are the same array.
			gravity = lowPass(sensorEvent.values, gravityPrev);
			gravityPrev = gravity;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	// PRIVATE GYROSCOPE LISTENER

	float[] newRotAngles = { 0, 0, 0 };
	float[] finalRotAngles = { 0, 0, 0 };

	SensorEventListener GyroListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent sensorEvent) {
			Matrix.setIdentityM(rMatrixPrev, 0);
			// Uses gravity and geoMagnetic, which only the accelerometer and magnetic listeners
			// write; with type 1 alone they keep their initial zeros.
			SensorManager.getRotationMatrix(rMatrix, iMatrix, gravity,
					geoMagnetic);

			SensorManager.getAngleChange(newRotAngles, rMatrix, rMatrixPrev);
			// Smooths into RotAngles in place, so getRotAngles sees the filtered values;
			// ScaleAngles then multiplies them by 12 into the shared newAngles buffer, e.g. a
			// smoothed 0.5 becomes 6.
			finalRotAngles = lowPass(newRotAngles, RotAngles);
			finalRotAngles = ScaleAngles(finalRotAngles, 12);

			Matrix.setIdentityM(rOutMatrix, 0);
			// getAngleChange puts the rotation about x in index 1 and about y in index 2, matching
			// the axes used here; the z angle in index 0 is not applied.
			Matrix.rotateM(rOutMatrix, 0, finalRotAngles[1], 1f, 0f, 0f);
			Matrix.rotateM(rOutMatrix, 0, finalRotAngles[2], 0f, 1f, 0f);
			SensorManager.getOrientation(rMatrix, orientation);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	// PRIVATE GEOMAGNETIC LISTENER
	SensorEventListener GeoListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent sensorEvent) {
			geoMagnetic = lowPass(sensorEvent.values, geoMagneticPrev);
			geoMagneticPrev = geoMagnetic;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	// SENSOR LISTENER SYNC METHOD
	public void setSensors(Context mContext, final int Sensortype,
			final int Delay) {
		if (mSensorManager == null)
			mSensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);

		// Sensortype 0 registers all three sensors, 1 to 3 register one each (the codes returned
		// by sensorTypeAll through sensorTypeGeo), and any other value registers nothing.
		if (Sensortype == 0) {
			GyroSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			AcelSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			GeoSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

			mSensorManager.registerListener(AcelListener, AcelSensor, Delay);
			mSensorManager.registerListener(GyroListener, GyroSensor, Delay);
			mSensorManager.registerListener(GeoListener, GeoSensor, Delay);

		} else if (Sensortype == 1) {
			GyroSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			mSensorManager.registerListener(GyroListener, GyroSensor, Delay);

		} else if (Sensortype == 2) {
			AcelSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(AcelListener, AcelSensor, Delay);

		} else if (Sensortype == 3) {
			GeoSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			mSensorManager.registerListener(GeoListener, GeoSensor, Delay);

		}

	};

	// LOGIC

	protected float[] lowPass(float[] input, float[] output) {
		// Exponential smoothing: each element moves ALPHA (0.15) of the way toward the input, e.g.
		// from 0 toward 10 gives 1.5, then 2.775. Output is changed in place and returned, and a
		// null output returns input unchanged.
		if (output != null) {
			for (int i = 0; i < input.length; i++) {
				output[i] = output[i] + ALPHA * (input[i] - output[i]);
			}
			return output;
		}
		return input;
	}

	float[] newAngles = { 0, 0, 0 };

	/**
	 * Writes into the shared newAngles field, so every call returns the same three-element array;
	 * Angles must have at most three elements.
	 */
	protected float[] ScaleAngles(float[] Angles, float Multiplier) {
		for (int i = 0; i < Angles.length; i++) {
			newAngles[i] = (Angles[i] * Multiplier);
		}
		return newAngles;
	}

	// GETTERS
	public float[] getGravity() {
		return gravity;
	}

	public float[] getrMatrix() {
		return rOutMatrix;
	}

	public float[] getRotAngles() {
		return RotAngles;
	}

	public float[] getOrientation() {
		return orientation;
	}

	// CONSTANTS

	public int sensorTypeAll() {
		return 0;
	}

	public int sensorTypeGyro() {
		return 1;
	}

	public int sensorTypeAccel() {
		return 2;
	}

	public int sensorTypeGeo() {
		return 3;
	}

	/**
	 * Passed straight to registerListener as the sensor delay.
	 */
	public int DelayNormal() {
		return SensorManager.SENSOR_DELAY_NORMAL;
	}

	public int DelayGame() {
		return SensorManager.SENSOR_DELAY_GAME;
	}

	public int DelayFastest() {
		return SensorManager.SENSOR_DELAY_FASTEST;
	}

	// DESTRUCTOR
	public void unRegisterListeners(int Sensortype) {
		// Must follow setSensors, since mSensorManager is null before it; only type 0 drops the
		// manager, so the next setSensors fetches it again.
		if (Sensortype == 0) {
			mSensorManager.unregisterListener(AcelListener, AcelSensor);
			mSensorManager.unregisterListener(GyroListener, GyroSensor);
			mSensorManager.unregisterListener(GeoListener, GeoSensor);
			mSensorManager = null;
		} else if (Sensortype == 1)
			mSensorManager.unregisterListener(GyroListener, GyroSensor);
		else if (Sensortype == 2)
			mSensorManager.unregisterListener(AcelListener, AcelSensor);
		else if (Sensortype == 3)
			mSensorManager.unregisterListener(GeoListener, GeoSensor);
	};

}
