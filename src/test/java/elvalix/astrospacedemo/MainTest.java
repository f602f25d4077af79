/*
 * Drives the Main activity under Robolectric and checks what its screen shows and where each
 * control leads: the window's left icon, the instruction text and button labels, the intent the
 * set button starts (which depends on the SDK level), the settings button and the apps image.
 * Every test starts from the activity that launch() builds and fully sets up. The older-SDK test
 * builds a second activity after lowering Build.VERSION.SDK_INT, so that this one is created under
 * that level.
 */
package elvalix.astrospacedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import elvalix.astrospacedemo.lwp_classes.WallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main main;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views and click listeners exist before any test touches them.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@Test
	public void opensWithTitleIconInstructionAndLabelledButtons() {
		assertTrue(main.getWindow().hasFeature(Window.FEATURE_LEFT_ICON));
		// left_icon is a framework view id, so it is looked up by name in the "android" package
		// rather than through the app's R class.
		int leftIcon = main.getResources().getIdentifier("left_icon", "id", "android");
		assertNotNull(((ImageView) main.getWindow().getDecorView().findViewById(leftIcon)).getDrawable());
		assertEquals(main.getString(R.string.main_setjelly), ((TextView) main.findViewById(R.id.mainset)).getText().toString());
		assertEquals(main.getString(R.string.button_set), ((Button) main.findViewById(R.id.set)).getText().toString());
		assertEquals(main.getString(R.string.button_settings), ((Button) main.findViewById(R.id.settings)).getText().toString());
		assertNotNull(((ImageView) main.findViewById(R.id.apps)).getDrawable());
	}

	@Test
	public void beforeJellyBeanSetOpensTheChooser() {
		// API level 15 is below Jelly Bean (16). The activity rebuilt under it should show
		// main_set instead of main_setjelly, and its set button should open the generic live
		// wallpaper chooser instead of a preview of one service.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(main.getString(R.string.main_set), ((TextView) main.findViewById(R.id.mainset)).getText().toString());
		main.findViewById(R.id.set).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void setOpensThePreviewOfTheDeclaredWallpaperService() throws Exception {
		main.findViewById(R.id.set).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		// The extra must name HelectronSoftWallpaper. getServiceInfo throws when no such service
		// is declared, which is why the test declares Exception, and the declared service must be
		// protected by BIND_WALLPAPER.
		ComponentName component = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals("elvalix.astrospacedemo/elvalix.astrospacedemo.lwp_classes.HelectronSoftWallpaper", component.flattenToString());
		ServiceInfo service = main.getPackageManager().getServiceInfo(component, 0);
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
	}

	@Test
	public void settingsStartsWallpaperSettings() {
		main.findViewById(R.id.settings).performClick();
		assertEquals(WallpaperSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appsImageOpensTheDeveloperPage() {
		main.findViewById(R.id.apps).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The string in Main.MyUrl is parsed here so that it compares equal to the Uri the started
		// intent carries.
		assertEquals(Uri.parse(main.MyUrl), started.getData());
	}
}
