/*
 * Lets the user choose one planet theme from a list in a dialog, and saves the chosen row id as
 * this preference's int. onBindDialogView sets the tap listener, fills the parallel name, image
 * and flag arrays in setLists, and reads the persisted value (0 if absent). It then gives the rows
 * and that value to CustomAdapter1. Tapping a row opens a second dialog: when the row's flag is
 * true, Apply stores the id and closes the list; otherwise a notice names the theme and offers
 * only Cancel.
 */
package elvalix.astrospacedemo.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import elvalix.astrospacedemo.R;
import elvalix.astrospacedemo.extended.CustomAdapter1;
import elvalix.astrospacedemo.extended.RowData;

import java.util.ArrayList;

public class PlanetsList extends DialogPreference {

	private ListView list;
	private ArrayList<RowData> DataList;
	/**
	 * Parallel arrays: position i in each array describes row i, and the tap handler looks them up
	 * by the row id that the adapter reports.
	 */
	private String themes[];
	private int themesimages[];
	private boolean isEnabled[];
	private RowData row;
	private CustomAdapter1 adapter;
	private Context mcontext;
	/**
	 * A new alert dialog is built on each row tap.
	 */
	private AlertDialog ald;
	
	@Override
	protected View onCreateDialogView() {
		
		return super.onCreateDialogView();
	}

	public PlanetsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		setPersistent(true);
		setDialogLayoutResource(R.layout.themes_list);
		// Only a close button is shown, as the negative button; selection happens in the confirm
		// dialog.
		setNegativeButtonText(mcontext.getString(R.string.button_close));
		setPositiveButtonText(null);
	}
	
	
	@Override
	protected void onBindDialogView(View view)
	{
		list = (ListView) view.findViewById(R.id.listView1);
		// The listener reads themes and isEnabled lazily at tap time, so it can be attached before
		// setLists fills them.
		setItemListener();
		setLists();
		// The persisted row id, or 0 when none is stored, is handed to the adapter.
		int dv = this.getPersistedInt(0);
		
		DataList = new ArrayList<RowData>();
		// The loop is bounded by planets_list, so that array must have twelve entries or fewer, or
		// themesimages[i] throws.
		int s = themes.length;
		for(int i = 0 ; i<s ; i++)
		{
			row = new RowData(themes[i],themesimages[i]);
			DataList.add(row);
		}
		
		adapter = new CustomAdapter1(mcontext, dv, DataList);
		adapter.notifyDataSetChanged();
		
		list.setAdapter(adapter);
		
		super.onBindDialogView(view);
	}
	

	private void setLists()
	{
		themes = mcontext.getResources().getStringArray(R.array.planets_list); 	// themes array 
		
		themesimages = new int[]{
			R.drawable.earth_pr, R.drawable.jupiter_pr, R.drawable.mars_pr, R.drawable.planet2_pr,
			R.drawable.planet3_pr, R.drawable.amesk_pr, R.drawable.pluto_pr, R.drawable.venus_pr,
			R.drawable.mercury_pr, R.drawable.cerca_trova_pr, R.drawable.frozen_pr, R.drawable.planet_hoth_pr
		};
		
		// Only index 10 is true, so only the eleventh row offers Apply.
		isEnabled= new boolean[]	{ false, false, false, false, 
									false, false, false, false,
									false, false, true, false};
		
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
	
	public void setValue(int value) {
		// Changes only the default; saveValue follows it with persistInt.
		this.setDefaultValue(value);
	}
	
	public void saveValue(int value) {
		setValue(value);
		persistInt(value);
	}
	
	
	public void setItemListener()
	{
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id) {
				

				ald = new AlertDialog.Builder(mcontext).create();
				
				// Example: a tap on a row whose id is 10 finds isEnabled[10] true and builds the
				// Apply dialog; id 0 gets the notice instead.
				if(isEnabled[(int) parent.getItemIdAtPosition(position)])
				{
					ald.setTitle( mcontext.getResources().getString(R.string.planet_apply));
					ald.setMessage( mcontext.getResources().getString(R.string.planet_message_apply) + " " + 
					themes[(int) parent.getItemIdAtPosition(position)] + mcontext.getResources().getString(R.string.query_string));
					
					ald.setButton(""+ mcontext.getResources().getString(R.string.button_apply),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									Log.i("arg0",""+parent.getItemIdAtPosition(position));
									setValue((int) parent.getItemIdAtPosition(position));
									saveValue((int) parent.getItemIdAtPosition(position));
									// Closes the planet list; the confirm dialog closes by itself
									// after its button is pressed.
									getDialog().dismiss();
								}
							});
					ald.setButton2(""+ mcontext.getResources().getString(R.string.button_cancel),  
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface arg0, int arg1) {									
								}
							});
					ald.show();
						}
				else
				{
					ald.setTitle( mcontext.getResources().getString(R.string.full_version_title));
					ald.setMessage( mcontext.getResources().getString(R.string.full_version_message1) + 
					themes[(int) parent.getItemIdAtPosition(position)] + mcontext.getResources().getString(R.string.full_version_message2));
					
					ald.setButton2(""+ mcontext.getResources().getString(R.string.button_cancel),  
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface arg0, int arg1) {									
								}
							});
					ald.show();
				}
				
			}

		});
	}
	
}
