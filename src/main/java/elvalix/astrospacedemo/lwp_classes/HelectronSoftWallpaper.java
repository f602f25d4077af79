/*
 * Wallpaper service that builds a new HelectronSoftRenderer for each engine request and passes it
 * to a WallpaperEngine, together with the private "helectronsharedprefs" preferences and the base
 * context.
 */
package elvalix.astrospacedemo.lwp_classes;

import android.service.wallpaper.WallpaperService;

public class HelectronSoftWallpaper extends Wallpaper {
	private HelectronSoftRenderer mRenderer;
    @Override
    public WallpaperService.Engine onCreateEngine() {
    	// The field is overwritten on every call, so it holds only the latest engine's renderer.
    	mRenderer = new HelectronSoftRenderer(this);
        return new WallpaperEngine(
    			getSharedPreferences("helectronsharedprefs", MODE_PRIVATE), 
    			getBaseContext(), 
    			mRenderer, 
    			false);
    }
}
