/*
 * Opens WallpaperSettings under Robolectric and checks that its preferences hold the values the
 * renderer reads. This covers the nine rows, the defaults of the three switches and two lists, a
 * click persisting to "helectronsharedprefs", and the toast shown when the screen is destroyed.
 */
package elvalix.astrospacedemo.lwp_classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import elvalix.astrospacedemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

	private ActivityController<WallpaperSettings> controller;
	private WallpaperSettings settings;
	private SharedPreferences preferences;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
		settings = controller.get();
		preferences = settings.getSharedPreferences("helectronsharedprefs", Context.MODE_PRIVATE);
	}

	@Test
	public void storesTheRendererSettingsAndAnnouncesTheThemeOnLeaving() {
		assertEquals(9, settings.getListView().getAdapter().getCount());
		CheckBoxPreference comet = (CheckBoxPreference) settings.findPreference("cometenable");
		assertTrue(comet.isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("accelenable")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("NebulaEnable")).isChecked());

		// Clicking the checked box unchecks it and writes false under the same key the renderer
		// reads, so reading it back with a true default gives false.
		comet.performClick(settings.getPreferenceScreen());
		assertFalse(preferences.getBoolean("cometenable", true));

		// The theme notice appears only as the activity goes through pause, stop and destroy.
		controller.pause().stop().destroy();
		assertEquals(settings.getString(R.string.applying_new_theme), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listSettingsOfferValuesTheRendererReads() {
		ListPreference speed = (ListPreference) settings.findPreference("sensorSpeed");
		assertEquals("2", speed.getValue());
		assertArrayEquals(new CharSequence[] { "0", "1", "2", "3" }, speed.getEntryValues());
		assertEquals(4, speed.getEntries().length);
		ListPreference rate = (ListPreference) settings.findPreference("refresh rate key");
		// The refresh default is "30". Among the values, "0" halves the frame rate and "Device"
		// follows the display, as DreamRendererTest checks.
		assertEquals("30", rate.getValue());
		assertArrayEquals(new CharSequence[] { "0", "30", "Device" }, rate.getEntryValues());
		assertEquals(3, rate.getEntries().length);

		rate.performClick(settings.getPreferenceScreen());
		AlertDialog entries = ShadowAlertDialog.getLatestAlertDialog();
		// Row 0 of the choice dialog selects the value "0".
		entries.getListView().performItemClick(null, 0, 0);
		entries.dismiss(); // the list posts its dismissal to the decor view, which Robolectric leaves waiting
		// Idling the main looper runs the posted work before the stored value is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", preferences.getString("refresh rate key", null));
	}
}
