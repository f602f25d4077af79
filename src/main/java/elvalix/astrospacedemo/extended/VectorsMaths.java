package elvalix.astrospacedemo.extended;

public class VectorsMaths {
	/**
	 * Index positions within the coordinate arrays.
	 */
	static int x = 0;
	static int y = 1;
	static int z = 2;

	/**
	 * Parameter order differs from angleBetween2d.
	 */
	public static float[] angleBetween3d(float[] eyePos, float[] axis,
			float[] objMedian) {
		float result[] = { 0, 0 };

		// ROTATION X
		// angle (x/z plane) towards the object seen from the eye minus
		// the one seen from the axis, in degrees
		double rotX0, rotX1;
		// atan2(dx, dz) measures the angle from the z axis. The differences are not wrapped, so a
		// result can fall outside -180 to 180 degrees.
		rotX0 = Math.atan2(objMedian[x] - eyePos[x], objMedian[z] - eyePos[z]);
		rotX1 = Math.atan2(objMedian[x] - axis[x], objMedian[z] - axis[z]);

		result[0] = (float) ((rotX0 - rotX1) * (180 / Math.PI));

		// ROTATION Y
		// angle (y/z plane) towards the object seen from the axis minus
		// the one seen from the eye, in degrees
		double rotY0, rotY1;
		rotY0 = Math.atan2(objMedian[y] - eyePos[y], objMedian[z] - eyePos[z]);
		rotY1 = Math.atan2(objMedian[y] - axis[y], objMedian[z] - axis[z]);

		result[1] = (float) ((rotY1 - rotY0) * (180 / Math.PI));

		return result;
	}

	/**
	 * Only x and y are read; result[1] is always 0.
	 */
	public static float[] angleBetween2d(float[] objMedian, float[] axis,
			float[] eyePos) {

		float result[] = { 0, 0 };

		// angle towards eyePos seen from the axis minus the one seen
		// from objMedian, in degrees
		double rotX0, rotX1;
		rotX0 = Math.atan2(eyePos[x] - objMedian[x], eyePos[y] - objMedian[y]);
		rotX1 = Math.atan2(eyePos[x] - axis[x], eyePos[y] - axis[y]);

		result[0] = (float) ((rotX1 - rotX0) * (180 / Math.PI));

		return result;
	}

}
