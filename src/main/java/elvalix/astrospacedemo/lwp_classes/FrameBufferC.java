/*
 * Binds one of the shared framebuffers from Commons.MyFrameBuffers as the current render target,
 * optionally clears its color and depth to a given RGBA color, and logs the status code when the
 * bound framebuffer is not complete.
 */
package elvalix.astrospacedemo.lwp_classes;

import android.opengl.GLES20;
import android.util.Log;

import elvalix.astrospacedemo.commons.Commons;

public class FrameBufferC {
   
	public static void drawToTexture(int fBuffer, boolean clear, float[] clearColor)
    {
		// fBuffer is an index into Commons.MyFrameBuffers, not a GL framebuffer name.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, Commons.MyFrameBuffers[fBuffer]);
		if(clear)
		{	
			GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]); 
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}
		// A non-complete status is only logged, and the method returns normally.
		int mfb_status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (mfb_status != GLES20.GL_FRAMEBUFFER_COMPLETE)
		{
			Log.i("FrameBuffertatus", "" + mfb_status);
		}
    } 
}
