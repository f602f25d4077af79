package elvalix.astrospacedemo.lwp_classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import elvalix.astrospacedemo.daydreaming.DreamGlSurfaceView;
import elvalix.astrospacedemo.daydreaming.DreamRenderer;

/**
 * A live wallpaper service whose engine draws the scene with OpenGL ES 2 on the wallpaper's own
 * surface.
 */
public abstract class Wallpaper extends WallpaperService {

	/**
	 * Draws through the renderer while the wallpaper is visible and pauses while it is hidden.
	 * The renderer reads its settings itself, and the scene uses the default EGL configuration.
	 */
	public class WallpaperEngine extends Engine {

		final WallpaperGLSurfaceView mGLSurfaceView;

		public WallpaperEngine(SharedPreferences preferences, Context context,
				HelectronSoftRenderer renderer, boolean useMultisampling) {
			mGLSurfaceView = new WallpaperGLSurfaceView(context, renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible)
				mGLSurfaceView.onResume();
			else
				mGLSurfaceView.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mGLSurfaceView.onPause();
			mGLSurfaceView.onDestroy();
			DreamRenderer.destroyScene();
		}

		/**
		 * Its holder is the engine's, so GLSurfaceView registers itself there and the GL thread
		 * follows the wallpaper's surface as it is created, changed and destroyed.
		 */
		class WallpaperGLSurfaceView extends DreamGlSurfaceView {

			WallpaperGLSurfaceView(Context context, DreamRenderer renderer) {
				super(context, renderer);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/** Stops the GL thread; the view is never attached to a window that would. */
			void onDestroy() {
				super.onDetachedFromWindow();
			}
		}
	}
}
