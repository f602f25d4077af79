/*
 * Settings screen that shows the preference layout and stores its values in
 * "helectronsharedprefs", the same file HelectronSoftWallpaper hands to its engine. It registers
 * itself as a change listener in onCreate and removes itself in onDestroy, which also shows a
 * toast about applying the new theme; the change callback itself does nothing.
 */
package elvalix.astrospacedemo.lwp_classes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import elvalix.astrospacedemo.R;

public class WallpaperSettings extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	public Toast prName;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.prefmain);
        // Set before addPreferencesFromResource so the preferences read and write the named file,
        // not the default one.
        getPreferenceManager().setSharedPreferencesName("helectronsharedprefs");
        addPreferencesFromResource(R.xml.preferencescreen);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the listener is removed before the activity
        // is gone.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        prName = Toast.makeText(this, 
				getResources().getString(R.string.applying_new_theme),
				Toast.LENGTH_SHORT);
        prName.show();
        super.onDestroy();
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {}
  
	/**
	 * Opens the URL in whatever activity handles ACTION_VIEW for it; if none exists, startActivity
	 * throws ActivityNotFoundException.
	 */
	public void openWebURL(String inURL) {
    	Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(inURL));
    	startActivity( browse );
    }
}
