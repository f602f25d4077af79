/*
 * Shows a list of RowData as rows of an image and a title, colouring the title of the row whose
 * position equals Selected blue and every other title white. getView fills each row from mItems,
 * reusing a recycled row view and its cached ViewHolder when the list hands one back.
 */
package elvalix.astrospacedemo.extended;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elvalix.astrospacedemo.R;

import java.util.ArrayList;

public class CustomAdapter1 extends ArrayAdapter<RowData> {
	Context context;
	ArrayList<RowData> mItems;
	RowData row;
	int Selected = 0;

	/**
	 * Selected is compared with row positions in getView; here it takes the constructor's
	 * selectedPosition, which is also passed on to ArrayAdapter.
	 */
	public CustomAdapter1(Context context, int selectedPosition,
			ArrayList<RowData> items) {
		super(context, selectedPosition, items);
		this.context = context;
		this.mItems = items;
		this.Selected = selectedPosition;

	}

	/**
	 * Caches the two child views of an inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView image;
		TextView txttheme;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RowData rowItem = mItems.get(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A row is inflated only when there is nothing to recycle; the holder is stored as the
		// view's tag so the else branch can fetch it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.theme_list_item, null);
			holder = new ViewHolder();
			holder.txttheme = (TextView) convertView
					.findViewById(R.id.themetitle);
			holder.image = (ImageView) convertView
					.findViewById(R.id.themeimage);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txttheme.setText(rowItem.getmTitle());
		holder.image.setImageResource(rowItem.getmDrawable());
		// Both branches set the colour because a recycled row still carries the colour of the row
		// it showed before.
		if (Selected == position)
			holder.txttheme
					.setTextColor(context.getResources().getColor(R.color.ics_blue));
		else
			holder.txttheme
					.setTextColor(context.getResources().getColor(R.color.White));

		return convertView;
	}

}
