/*
 * Shows a settings dialog whose text labels and icons open fixed web pages in whatever app can
 * view links. The constructor sets up a non-persistent dialog with the likeus layout and a single
 * close button. Each time the dialog is bound, onBindDialogView looks up the eight views and
 * SetClickListeners wires each one to openWebURL with one of the four address fields. No value is
 * kept: persistence is off and setValue does nothing.
 */
package elvalix.astrospacedemo.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elvalix.astrospacedemo.R;

public class LikeUsPreference extends DialogPreference {

	/**
	 * Each address serves both a label and an icon, so changing one field retargets two views.
	 */
	String FbUrl = "http://www.facebook.com/pages/ExampleStudio/000000000000000?ref=hl";
	String GpUrl = "https://plus.google.com/u/0/000000000000000000000/posts";
	String TwUrl = "https://twitter.com/ExampleStudio";
	String WwwUrl = "http://www.examplestudio.example";
	
	/**
	 * Every bind overwrites these with the views of the newest dialog.
	 */
	private TextView fbText;
	private TextView gpText;
	private TextView twText;
	private TextView wwwText;
	private ImageView fbImg;
	private ImageView gpImg;
	private ImageView twImg;
	private ImageView wwwImg;
	
	public LikeUsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With persistence off, the persistInt call in saveValue writes nothing to the preference
		// store.
		setPersistent(false);
		setDialogTitle(R.string.social);
		setDialogLayoutResource(R.layout.likeus);
		// A null negative text removes that button, which leaves only the positive one, labelled
		// as a close button.
		setNegativeButtonText(null);
		setPositiveButtonText(R.string.button_close);
	}
	
	@Override
	protected void onBindDialogView(View view)
	{
		// All eight ids must exist in the likeus layout; a missing one gives null here, and
		// SetClickListeners then throws.
		fbText = (TextView) view.findViewById(R.id.fbtextv);
		gpText = (TextView) view.findViewById(R.id.gptextv);	//gp
		twText = (TextView) view.findViewById(R.id.twtextv);
		wwwText = (TextView) view.findViewById(R.id.wwwtextv);	//www
		
		fbImg = (ImageView) view.findViewById(R.id.fbimagev);
		gpImg = (ImageView) view.findViewById(R.id.gpimagev);
		twImg = (ImageView) view.findViewById(R.id.twimagev);
		wwwImg = (ImageView) view.findViewById(R.id.wwwimagev);
		// Listeners are attached to the views just looked up, before super binds the view, so
		// every newly shown dialog gets its own listeners.
		SetClickListeners();
		super.onBindDialogView(view);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray array, int index) {
		return array.getInt(index, 0);
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {}

	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
	
	
	public void setValue(int value) {}
	
	
	public void saveValue(int value) {
		setValue(value);
		persistInt(value);
	}
	
	
	
	void SetClickListeners()
	{
		fbText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				openWebURL(FbUrl);
				
			}
		});
		
		gpText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openWebURL(GpUrl);
				
			}
		});
		
		twText.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				openWebURL(TwUrl);
				
			}
		});
		
		wwwText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openWebURL(WwwUrl);
				
			}
		});
		
		fbImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openWebURL(FbUrl);
				
			}
		});
		
		gpImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openWebURL(GpUrl);
				
			}
		});
		
		twImg.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				openWebURL(TwUrl);
				
			}
		});
		
		wwwImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openWebURL(WwwUrl);
				
			}
		});
		
	}
	/**
	 * Builds an ACTION_VIEW intent for the parsed address and starts it from the preference's
	 * context; startActivity throws ActivityNotFoundException when no installed app can view it.
	 */
	public void openWebURL(String inURL) {
		   Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(inURL));
			
		   getContext().startActivity(browse);
	}

}
