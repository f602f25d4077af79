package elvalix.astrospacedemo.lwp_classes;

import android.content.Context;

import elvalix.astrospacedemo.daydreaming.DreamRenderer;

/**
 * The wallpaper's renderer. It draws the same scene as the daydream, so it is the daydream's
 * renderer under the name that the wallpaper and this package's Scene use.
 */
public class HelectronSoftRenderer extends DreamRenderer {

	public HelectronSoftRenderer(Context context) {
		super(context);
	}
}
