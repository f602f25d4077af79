/*
 * Opens the planet, moon and nebula theme dialogs and the like-us dialog of WallpaperSettings and
 * checks their rows and what clicks do. In every theme list, each row shows its title and an
 * image, with the stored row in ics_blue and the others in white. A locked row only brings a
 * full-version notice without a positive button. The demo's one open row asks for confirmation,
 * stores its index only on the positive button, and closes the dialog. Each like-us link, text or
 * icon, opens its address.
 */
package elvalix.astrospacedemo.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import elvalix.astrospacedemo.R;
import elvalix.astrospacedemo.lwp_classes.WallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private WallpaperSettings settings;
	private SharedPreferences preferences;

	@Before
	public void open() {
		settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		preferences = settings.getSharedPreferences("helectronsharedprefs", Context.MODE_PRIVATE);
	}

	private ListView openList(String key) {
		DialogPreference dialog = (DialogPreference) settings.findPreference(key);
		dialog.performClick(settings.getPreferenceScreen());
		// Each theme dialog shows its rows in the ListView with id listView1.
		return (ListView) dialog.getDialog().findViewById(R.id.listView1);
	}

	/**
	 * Checks every row's title and image, and that only the row at index stored is highlighted.
	 * Before any choice, stored is 0, so the first row is highlighted even though no key is saved
	 * yet.
	 */
	private void assertRows(ListView list, int names, int stored) {
		String[] titles = settings.getResources().getStringArray(names);
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.themetitle);
			assertEquals(titles[i], title.getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.themeimage)).getDrawable());
			assertEquals(settings.getResources().getColor(i == stored ? R.color.ics_blue : R.color.White), title.getCurrentTextColor());
		}
	}

	@Test
	public void themeListsApplyOnlyTheDemosOpenEntry() {
		// Each entry holds the preference key, the titles array and the index of the row the demo
		// leaves open: 10 for planets, 2 for moons and 5 for nebulas.
		int[][] lists = { { R.string.planets_settings_key, R.array.planets_list, 10 },
				{ R.string.moons_settings_key, R.array.moons_list, 2 },
				{ R.string.nebula_settings_key, R.array.nebulas_list, 5 } };
		for (int[] each : lists) {
			String key = settings.getString(each[0]);
			int open = each[2];
			ListView list = openList(key);
			assertRows(list, each[1], 0);

			// The row clicked here is one the test expects to be locked: row 1, or row 0 for the
			// moons list.
			list.performItemClick(null, open == 2 ? 0 : 1, 0);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(settings.getString(R.string.full_version_title), shadowOf(notice).getTitle().toString());
			assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

			list.performItemClick(null, open, open);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The negative button leaves the key absent, not set to some value.
			assertFalse(preferences.contains(key));

			list.performItemClick(null, open, open);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The positive button stores the row's index as an int under the key and closes the
			// preference's dialog.
			assertEquals(open, preferences.getInt(key, -1));
			assertNull(((DialogPreference) settings.findPreference(key)).getDialog());

			// Reopening the list highlights the row that was just stored.
			assertRows(openList(key), each[1], open);
		}
	}

	@Test
	public void socialLinksOpenTheirAddresses() {
		LikeUsPreference likeUs = (LikeUsPreference) settings.findPreference("likeus");
		likeUs.performClick(settings.getPreferenceScreen());
		int[][] views = { { R.id.fbtextv, R.id.fbimagev }, { R.id.gptextv, R.id.gpimagev },
				{ R.id.twtextv, R.id.twimagev }, { R.id.wwwtextv, R.id.wwwimagev } };
		// The URLs are read from the preference's own fields, so the test follows whatever
		// addresses they hold.
		String[] urls = { likeUs.FbUrl, likeUs.GpUrl, likeUs.TwUrl, likeUs.WwwUrl };
		for (int i = 0; i < views.length; i++) {
			TextView text = (TextView) likeUs.getDialog().findViewById(views[i][0]);
			ImageView icon = (ImageView) likeUs.getDialog().findViewById(views[i][1]);
			assertFalse(text.getText().toString().isEmpty());
			assertNotNull(icon.getDrawable());
			for (View link : new View[] { text, icon }) {
				link.performClick();
				// getNextStartedActivity removes the intent it returns, so each click's intent is
				// checked in turn.
				Intent browse = shadowOf(settings).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, browse.getAction());
				assertEquals(Uri.parse(urls[i]), browse.getData());
			}
		}
	}
}
