/*
 * Home screen for a live wallpaper with three actions: apply the wallpaper, open its settings
 * screen, or open a store developer page in a browser. onCreate records the SDK level in BUILD,
 * then wires a click handler for each action. The set button and the instruction text both branch
 * on that level, so their wording and behaviour stay matched.
 */
package elvalix.astrospacedemo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import elvalix.astrospacedemo.lwp_classes.WallpaperSettings;

public class Main extends Activity {
	String MyUrl="https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	private Button set;
	private Button settings;
	private ImageView apps;
	/**
	 * Never assigned here, so it keeps its default of 0 and serves as the request code for both
	 * wallpaper intents.
	 */
	private int REQUEST_SET_LIVE_WALLPAPER;
	private int BUILD;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BUILD = Build.VERSION.SDK_INT;

		// Window features must be requested before setContentView, or Android throws; the icon
		// itself can only be set afterwards.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.main);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		apps= (ImageView) findViewById(R.id.apps);
		apps.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openWebURL(MyUrl);
				
			}
		});
		set = (Button) findViewById(R.id.set);
		set.setText(getResources().getString(R.string.button_set));
		TextView mainset = (TextView) findViewById(R.id.mainset); 
		if(BUILD>=Build.VERSION_CODES.JELLY_BEAN) mainset.setText(getResources().getString(R.string.main_setjelly));
		else mainset.setText(getResources().getString(R.string.main_set));
		set.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View view) {
				if(BUILD>=Build.VERSION_CODES.JELLY_BEAN){
				// Naming this package's wallpaper service opens the system preview on it directly;
				// this action exists only from Jelly Bean, hence the version check and TargetApi.
				ComponentName component = new ComponentName("elvalix.astrospacedemo", "elvalix.astrospacedemo.lwp_classes.HelectronSoftWallpaper");
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
				startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
				}
				else {
	        		// Older versions get the generic chooser listing every live wallpaper, so the
	        		// user must find this one.
	        		Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	        		startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
	        		}

			}
		});
		settings = (Button) findViewById(R.id.settings);
		settings.setText(getResources().getString(R.string.button_settings));
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent=new Intent(Main.this, WallpaperSettings.class);
				startActivity(myIntent);
			}
		});
	}

		public void openWebURL( String inURL ) {
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

			startActivity( browse );
	}
}
