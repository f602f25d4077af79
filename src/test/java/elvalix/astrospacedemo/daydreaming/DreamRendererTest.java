/*
 * Exercises DreamRenderer through its GL callbacks, with RecordingGLES20 standing in for GLES20 so
 * that every glDrawArrays is logged with the model matrix then held in Commons.MMatrix. setUp
 * gives the context an accelerometer, clears the recordings and makes a new renderer. Each test
 * then calls onSurfaceCreated and onSurfaceChanged as the GL thread would, draws frames, and reads
 * the renderer's static scene fields, the Commons matrices and the recorded draws. Settings are
 * written to the "helectronsharedprefs" file, and the renderer follows them.
 */
package elvalix.astrospacedemo.daydreaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.WindowManager;

import elvalix.astrospacedemo.R;
import elvalix.astrospacedemo.commons.Commons;

import java.io.ObjectInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class DreamRendererTest {

	/**
	 * 1500 star points of 10 floats each. The stars fill the front of objects[0], and the
	 * serialized object vertices follow them.
	 */
	private static final int STARS = 1500 * 10;

	private Context context;
	private SharedPreferences preferences;
	private SensorManager sensorManager;
	private DreamRenderer renderer;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		preferences = context.getSharedPreferences("helectronsharedprefs", Context.MODE_PRIVATE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The recordings are static and outlive a test, so they are emptied before each one.
		RecordingGLES20.draws.clear();
		RecordingGLES20.models.clear();
		renderer = new DreamRenderer(context);
	}

	private void start() {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
	}

	/**
	 * Turns an object's float offset into the vertex index its draw starts at: skip the star
	 * floats, then divide by 10 floats per vertex. For example, an object at offset 0 starts at (0
	 * + 15000) / 10 = 1500, just past the 1500 stars.
	 */
	private int first(int object) {
		return (DreamRenderer.objectAdresses[object][0] + STARS) / 10;
	}

	@Test
	public void surfaceCreatedBuildsTheScene() throws Exception {
		renderer.onSurfaceCreated(null, null);

		// Tilt is on by default, so creating the surface registers exactly one accelerometer
		// listener.
		assertEquals(1, shadowOf(sensorManager).getListeners().size());
		assertEquals(STARS, DreamRenderer.StarsCount);
		float[] stored;
		try (ObjectInputStream in = new ObjectInputStream(context.getResources().openRawResource(R.raw.vertices))) {
			stored = (float[]) in.readObject();
		}
		float[] buffer = DreamRenderer.objects[0];
		// Everything after the star floats must equal the raw vertices resource, unchanged.
		assertArrayEquals(stored, Arrays.copyOfRange(buffer, STARS, buffer.length), 0f);
		assertEquals(5, DreamRenderer.objectAdresses.length);
		// The last of the five objects ends exactly where the stored vertex data ends.
		assertEquals(stored.length, DreamRenderer.objectAdresses[4][0] + DreamRenderer.objectAdresses[4][1]);
		assertEquals(5, Commons.Mytextures.length);
		assertNotEquals(0, DreamRenderer.SimpleProgramm);
		assertNotEquals(0, DreamRenderer.SpecularProgramm);
		assertNotEquals(0, DreamRenderer.PointsProgramm);
	}

	@Test
	public void accelerometerIsLeftAloneWhileTiltIsOff() {
		preferences.edit().putBoolean("accelenable", false).commit();
		renderer.onSurfaceCreated(null, null);
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
	}

	@Test
	public void projectionKeepsTheFieldOfViewOnTheShorterSide() {
		renderer.onSurfaceCreated(null, null);
		// This is the focal scale of a 35 degree field of view, about 3.17. In portrait
		// (1080x1920) x keeps it and y gets 3.17 * 1080 / 1920, about 1.78. Landscape swaps the
		// two, so the 35 degrees always span the shorter side.
		float focal = (float) (1 / Math.tan(Math.toRadians(17.5)));
		renderer.onSurfaceChanged(null, 1080, 1920);
		assertEquals(focal, Commons.mProjMatrix[0], 1e-3f);
		assertEquals(focal * 1080 / 1920, Commons.mProjMatrix[5], 1e-3f);
		renderer.onSurfaceChanged(null, 1920, 1080);
		assertEquals(focal * 1080 / 1920, Commons.mProjMatrix[0], 1e-3f);
		assertEquals(focal, Commons.mProjMatrix[5], 1e-3f);
	}

	@Test
	public void framesDrawTheWholeSceneAndMoveIt() {
		start();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// The matrices are taken from the second frame, so that a third frame can be compared with
		// them.
		float[] comet = RecordingGLES20.drawn(first(1)).clone();
		float[] planet = RecordingGLES20.drawn(first(4)).clone();
		float[] moon = RecordingGLES20.drawn(first(3)).clone();
		assertNotNull(RecordingGLES20.drawn(first(0)));
		assertNotNull(RecordingGLES20.drawn(first(2)));
		// The stars are drawn as one GL_POINTS call from vertex 0, covering all 1500 points.
		assertTrue(RecordingGLES20.draws.stream().anyMatch(d -> d[0] == GLES20.GL_POINTS && d[1] == 0 && d[2] == 1500));

		renderer.onDrawFrame(null);
		// Element 13 of the column-major model matrix is the y translation.
		assertTrue("the comet moves down its route", RecordingGLES20.drawn(first(1))[13] < comet[13]);
		assertFalse("the planet turns", Arrays.equals(planet, RecordingGLES20.drawn(first(4))));
		assertFalse("the moon turns", Arrays.equals(moon, RecordingGLES20.drawn(first(3))));
	}

	@Test
	public void settingsChangedWhileRunningApplyAtOnce() {
		start();
		float refresh = DreamRenderer.getRefreshRate();
		preferences.edit().putBoolean("cometenable", false).putBoolean("NebulaEnable", false)
				.putString("refresh rate key", "0").commit();
		// A rate of "0" halves the frame rate at once, and "Device" later restores the display's
		// refresh rate, without the surface being recreated.
		assertEquals(refresh / 2, renderer.getFrameRate(), 0f);
		for (int i = 0; i < 3; i++)
			renderer.onDrawFrame(null);
		// Object 1 is the comet and object 0 is the one the nebula switch removes. Neither is
		// drawn once it is off, while the planet (object 4) still is.
		assertNull(RecordingGLES20.drawn(first(1)));
		assertNull(RecordingGLES20.drawn(first(0)));
		assertNotNull(RecordingGLES20.drawn(first(4)));

		preferences.edit().putString("refresh rate key", "Device").commit();
		assertEquals(refresh, renderer.getFrameRate(), 0f);
	}

	@Test
	public void accelerometerTiltsTheEyeByTheDisplayRotation() {
		start();
		// The x reading is 3 with gravity along z, as for a device lying nearly flat.
		tilt(3f);
		renderer.onDrawFrame(null);
		// one reading of 3 passes the low-pass filter as 0.45, turning the eye by 0.9 degrees
		assertEquals(2935 * Math.sin(Math.toRadians(0.9)), DreamRenderer.EyePos[0], 0.01);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		// onSurfaceChanged is called again so that the renderer takes up the new display rotation.
		// At 180 degrees the same filtered reading turns the eye the other way, so x becomes
		// negative.
		renderer.onSurfaceChanged(null, 1080, 1920);
		renderer.onDrawFrame(null);
		assertTrue(DreamRenderer.EyePos[0] < 0);
	}

	private void tilt(float x) {
		SensorEvent event = org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 9.8f }).build();
		shadowOf(sensorManager).sendSensorEventToListeners(event);
	}
}
