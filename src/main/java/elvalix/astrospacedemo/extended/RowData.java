package elvalix.astrospacedemo.extended;

/**
 * One row of a theme list: its name and its preview image.
 */
public class RowData {
	private String mTitle;
	private int mDrawable;

	public RowData(String title, int drawable) {
		mTitle = title;
		mDrawable = drawable;
	}

	public String getmTitle() {
		return mTitle;
	}

	public int getmDrawable() {
		return mDrawable;
	}
}
