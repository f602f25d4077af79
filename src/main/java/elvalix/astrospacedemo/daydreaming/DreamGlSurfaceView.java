package elvalix.astrospacedemo.daydreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * A GLSurfaceView with an OpenGL ES 2 context that draws the scene through a DreamRenderer. While
 * resumed it asks for a frame at the renderer's frame rate, which the settings may halve.
 */
public class DreamGlSurfaceView extends GLSurfaceView {

	private final DreamRenderer mRenderer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mRequestFrame = new Runnable() {
		@Override
		public void run() {
			requestRender();
			mHandler.postDelayed(this, (long) (1000 / mRenderer.getFrameRate()));
		}
	};

	public DreamGlSurfaceView(Context context) {
		this(context, new DreamRenderer(context));
	}

	public DreamGlSurfaceView(Context context, DreamRenderer renderer) {
		super(context);
		mRenderer = renderer;
		setEGLContextClientVersion(2);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.removeCallbacks(mRequestFrame);
		mHandler.post(mRequestFrame);
	}

	@Override
	public void onPause() {
		mHandler.removeCallbacks(mRequestFrame);
		super.onPause();
	}
}
