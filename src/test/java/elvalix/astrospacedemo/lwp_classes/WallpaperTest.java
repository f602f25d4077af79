/*
 * Creates an engine from HelectronSoftWallpaper and checks that it draws through a
 * HelectronSoftRenderer on the engine's own surface holder. It must ask for frames only while
 * visible and release the accelerometer listener when destroyed. A second test reads the wallpaper
 * metadata for the settings activity.
 */
package elvalix.astrospacedemo.lwp_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	@Test
	public void engineDrawsOnTheWallpaperSurfaceWhileVisibleAndReleasesTheSceneOnDestroy() {
		HelectronSoftWallpaper service = Robolectric.setupService(HelectronSoftWallpaper.class);
		SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Wallpaper.WallpaperEngine engine = (Wallpaper.WallpaperEngine) service.onCreateEngine();
		GLSurfaceView view = engine.mGLSurfaceView;
		// The view's holder must be the very holder of the engine, so that the GL thread follows
		// the wallpaper's surface.
		assertSame(engine.getSurfaceHolder(), view.getHolder());
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		assertTrue(renderer instanceof HelectronSoftRenderer);

		// Running the surface callback registers the accelerometer listener that destroying must
		// later remove.
		renderer.onSurfaceCreated(null, null);
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Pending tasks are run before the engine becomes visible, so that the scheduled-time
		// checks see only frame requests.
		shadowOf(Looper.getMainLooper()).idle();
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals("frames are asked for while visible", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		engine.onVisibilityChanged(false);
		// Hiding pauses the view, which removes the repeating request, so nothing is left queued.
		assertEquals("none while hidden", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		engine.onDestroy();
		// onDestroy pauses the view and calls DreamRenderer.destroyScene, after which no sensor
		// listener remains.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void wallpaperMetaDataNamesTheSettingsScreen() throws Exception {
		Context context = Robolectric.setupService(HelectronSoftWallpaper.class);
		// WallpaperInfo parses the metadata of the single resolved wallpaper service, including
		// its settings activity.
		WallpaperInfo info = new WallpaperInfo(context, context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(WallpaperSettings.class.getName(), info.getSettingsActivity());
	}
}
