/*
 * Runs a GL scene as a daydream screensaver: the surface view is created when the window attaches,
 * resumed with the screen dimmed when dreaming starts, then paused and its renderer's scene
 * released when dreaming stops.
 */
package elvalix.astrospacedemo.daydreaming;

import android.annotation.TargetApi;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.dreams.DreamService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class dream extends DreamService {

    GLSurfaceView view;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        view = new DreamGlSurfaceView(this);
        setContentView(view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        setScreenBright(false);
        // The view is only assigned in onAttachedToWindow, which the platform calls before
        // dreaming starts.
        view.onResume();
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();
        view.onPause();
        // The view's rendering is paused before the scene is destroyed.
        DreamRenderer.destroyScene();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
