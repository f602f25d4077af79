/*
 * Runs the dream service under Robolectric and plays the system's part by creating and attaching
 * its window. It then follows the dream through attach, start and stop. The GL view must be the
 * window content's only child, frames must stay scheduled on the main looper while dreaming, and
 * stopping must clear them and remove the accelerometer listener. A second test checks the
 * manifest entry and its metadata.
 */
package elvalix.astrospacedemo.daydreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import elvalix.astrospacedemo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DreamTest {

	@Test
	public void dreamDrawsTheSceneWhileDreamingAndReleasesItAfter() {
		dream service = Robolectric.setupService(dream.class);
		SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// the system attaches the dream's window
		Window window = ShadowWindow.create(service);
		WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(windowManager, null, "dream");
		// The created window is put into the service's own window field, so that the dream's
		// window calls, such as setting its content, land on it.
		ReflectionHelpers.setField(service, "mWindow", window);
		windowManager.addView(window.getDecorView(), window.getAttributes());
		service.onAttachedToWindow();
		assertTrue(service.view instanceof DreamGlSurfaceView);
		assertSame(service.view, ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0));
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(service.view, "mRenderer");
		// The surface callback is run by hand. It registers the accelerometer listener, so that
		// stopping later has one to remove.
		renderer.onSurfaceCreated(null, null);

		// Pending main-looper tasks are run first, so that the later checks see only the frame
		// requests.
		shadowOf(Looper.getMainLooper()).idle();
		service.onDreamingStarted();
		assertFalse(service.isScreenBright());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a second of dreaming a task is still queued, because each frame request posts the
		// next one.
		assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		service.onDreamingStopped();
		// A zero next-task time means nothing is queued: stopping paused the view, which removed
		// the repeating frame request.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void manifestDeclaresTheDreamWithItsMetaData() {
		ServiceInfo info = Robolectric.setupService(dream.class).getPackageManager().queryIntentServices(
				new Intent(DreamService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0).serviceInfo;
		assertEquals(dream.class.getName(), info.name);
		// The service's dream metadata must point at the dream_info XML resource.
		assertEquals(R.xml.dream_info, info.metaData.getInt(DreamService.DREAM_META_DATA));
	}
}
