/*
 * Draws the wallpaper's scene with OpenGL ES 2.0: a flickering point-star field, spinning and
 * orbiting lit planets, a flat distant nebula, big-star geometry, and one comet at a time that
 * flies along one of ten preset straight routes. Every draw method writes its model matrix into
 * the shared Commons.MMatrix and Commons.MVPMatrix before use, so calls must run one at a time on
 * the GL thread. Vertex data is read from interleaved records of ten floats through
 * HelectronSoftRenderer's attribute handles, and mesh ranges come from its objectAdresses table.
 * calculateAnglesAndFrames must run before SetComet, which is then called once per frame to step
 * the comet's state.
 */
package elvalix.astrospacedemo.lwp_classes;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

import elvalix.astrospacedemo.commons.Commons;
import elvalix.astrospacedemo.extended.VectorsMaths;

public class Scene
{
	/**
	 * Start point of each comet route; index i pairs with routesEnd[i] and angles[i], and every
	 * route lies in the plane z = -4800.
	 */
	private static float [][] routesStart = {
		{-8000f, 8000f, -4800f},
		{100f, 7000f, -4800f},
		{400f, 7000f, -4800f},
		{-500f, 7000f, -4800f},
		{-7100f, 5000f, -4800f},
		{7000f, 3000f, -4800f},
		{2900f, 7000f, -4800f},
		{400f, 7000f, -4800f},
		{600f, 7000f, -4800f},
		{1500f, 7000f, -4800f}
	};
	
	/**
	 * End point of each route; every end lies lower than its start in y, which SetComet relies on
	 * by always subtracting the y step.
	 */
	private static float [][] routesEnd = {
		{5000f, -7000f, -4800f},
		{4000f, -7000f, -4800f},
		{-1000f, -7000f, -4800f},
		{-1000f, -7000f, -4800f},
		{7100f, -7000f, -4800f},
		{-7000f, 0f, -4800f},
		{-6000f, -7000f, -4800f},
		{-3400f, -7000f, -4800f},
		{-2900f, -7000f, -4800f},
		{500f, -7000f, -4800f}
	};
	
	/**
	 * All zero until calculateAnglesAndFrames fills them.
	 */
	private static float [] angles = {0f,0f,0f,0f,0f,0f,0f,0f,0f,0f};
	
	
	/**
	 * ActiveFrames is overwritten by calculateAnglesAndFrames. InactiveFrames and totalFrames are
	 * recomputed for each comet in SetComet.
	 */
	private static int ActiveFrames = 90;
	private static int InactiveFrames = 270;
	/**
	 * SetComet counts currentFrame up to this value before ending a run.
	 */
	private static int totalFrames = ActiveFrames + InactiveFrames;
	/**
	 * Frames drawn so far in the current run; reset to 0 when the run ends.
	 */
	private static int currentFrame = 0;
	/**
	 * When false, the next SetComet call picks a new route and draws nothing.
	 */
	private static boolean isActive = false;
	/**
	 * Index into routesStart, routesEnd and angles for the comet being drawn.
	 */
	private static int currentRoute = 0;
	/**
	 * All state is static, so instances carry none.
	 */
	public Scene ()
	{
		
	}
	
	/**
	 * size is a float count, so size/10 points are drawn; each record holds position at float 0,
	 * color at 3, point size at 6 and alpha at 7.
	 */
	public static void DrawStars(int size)
	{
		// Rerolled each call in the range 0.2 to 0.5, which makes the whole field flicker from
		// frame to frame.
		float AFactor = 0.2f + (float)Math.random()*0.3f;
		GLES20.glUseProgram(HelectronSoftRenderer.PointsProgramm);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrPointsPosHandle); 
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrPointsColorHandle);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrPointsSizeHandle);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrPointsAlphaHandle);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrPointsPosHandle, 3, GLES20.GL_FLOAT, false, 4*10, 0);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrPointsColorHandle, 3, GLES20.GL_FLOAT, false, 4*10, 3*4);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrPointsSizeHandle, 1, GLES20.GL_FLOAT, false, 4*10, 6*4);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrPointsAlphaHandle, 1, GLES20.GL_FLOAT, false, 4*10, 7*4);
		// Identity model matrix: stars are placed by the view and projection only.
		Matrix.setIdentityM(Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
		GLES20.glUniform1f(HelectronSoftRenderer.UniPointsAlphaFactor, AFactor);
		GLES20.glUniformMatrix4fv(HelectronSoftRenderer.UniPointsMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, size/10);	
	}
	
	
	/**
	 * Record layout is position at float 0, texture coordinates at 3 and normal at 5; step spins
	 * the planet and orbSpeed moves it along an orbit, both in degrees.
	 */
	public static void DrawPlanets(int objId, int text, float x, float y, float z, float step, int offset, boolean Orbits, float orbSpeed, float scale)
	{
		GLES20.glUseProgram(HelectronSoftRenderer.SpecularProgramm);
		GLES20.glUniform1i(HelectronSoftRenderer.UniSpecularTextureLoc, text);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSpecularPosHandle); 
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSpecularTextHandle);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSpecularNorHandle);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSpecularPosHandle, 3, GLES20.GL_FLOAT, false, 4*10, 0);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSpecularTextHandle, 2, GLES20.GL_FLOAT, false, 4*10, 3*4);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSpecularNorHandle, 3, GLES20.GL_FLOAT, false, 4*10, 5*4);
		Matrix.setIdentityM(Commons.MMatrix, 0);
		if(Orbits)
		{
			// Matrix calls post-multiply, so for a vertex these three apply last: a rotation by
			// orbSpeed about the axis (0, 1, 0.35) through the point (0, 0, -300).
			Matrix.translateM(Commons.MMatrix, 0, 0f, 0f, -300);
			Matrix.rotateM(Commons.MMatrix, 0, orbSpeed, 0, 1f, 0.35f);
			Matrix.translateM(Commons.MMatrix, 0, 0f, 0f, 300);
		}
		// Applied to a vertex in reverse order: move (x, y, z) to the origin, spin about Y by
		// step, scale, then move back, so the mesh turns and scales about (x, y, z).
		Matrix.translateM(Commons.MMatrix, 0, x, y, z);
		Matrix.scaleM(Commons.MMatrix, 0, scale, scale, scale);
		Matrix.rotateM(Commons.MMatrix, 0, step, 0, 1f, 0);
		Matrix.translateM(Commons.MMatrix, 0, -x, -y, -z);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
		// The model matrix goes to the shader on its own, next to the eye and light positions, for
		// the specular lighting.
		GLES20.glUniformMatrix4fv(HelectronSoftRenderer.UniSpecularMMMatrixHandle, 1, false, Commons.MMatrix, 0);
		GLES20.glUniformMatrix4fv(HelectronSoftRenderer.UniSpecularMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
		GLES20.glUniform3fv(HelectronSoftRenderer.UniSpecularEyePos, 1, HelectronSoftRenderer.EyePos, 0);
		GLES20.glUniform3fv(HelectronSoftRenderer.UniSpecularLightPos, 1, HelectronSoftRenderer.LightPos, 0);
		// objectAdresses holds float offsets and float counts, so dividing by ten gives the first
		// vertex and the vertex count; e.g. start 400 with offset 0 and length 3600 draw 360
		// vertices from vertex 40.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (HelectronSoftRenderer.objectAdresses[objId][0]+offset)/10, HelectronSoftRenderer.objectAdresses[objId][1]/10);	
	}
	
	
	/**
	 * Places the mesh at (0, 700, -8500) and scales it 1.5 in x and y but 0 in z, which flattens
	 * it onto one plane.
	 */
	public static void DrawNebula(int objId, int text, int offset)
	{	
		GLES20.glUseProgram(HelectronSoftRenderer.SimpleProgramm);
		GLES20.glUniform1i(HelectronSoftRenderer.UniSimpleTextureLoc, text);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSimplePosHandle); 
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSimpleTextHandle);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSimplePosHandle, 3, GLES20.GL_FLOAT, false, 4*10, 0);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSimpleTextHandle, 2, GLES20.GL_FLOAT, false, 4*10, 3*4);
		Matrix.setIdentityM(Commons.MMatrix, 0);
		Matrix.translateM(Commons.MMatrix, 0, 0f, 700f, -8500f);
		Matrix.scaleM(Commons.MMatrix, 0, 1.5f, 1.5f, 0f);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
		GLES20.glUniformMatrix4fv(HelectronSoftRenderer.UniSimpleMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
		GLES20.glUniform1f(HelectronSoftRenderer.UniSimpleAlphaFactor, 1f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (HelectronSoftRenderer.objectAdresses[objId][0]+offset)/10, HelectronSoftRenderer.objectAdresses[objId][1]/10);
	}
	
	/**
	 * Same as DrawNebula but with an identity model matrix, so the mesh is drawn where its
	 * vertices lie.
	 */
	public static void DrawBigStars(int objId, int text, int offset)
	{		
		GLES20.glUseProgram(HelectronSoftRenderer.SimpleProgramm);
		GLES20.glUniform1i(HelectronSoftRenderer.UniSimpleTextureLoc, text);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSimplePosHandle); 
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSimpleTextHandle);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSimplePosHandle, 3, GLES20.GL_FLOAT, false, 4*10, 0);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSimpleTextHandle, 2, GLES20.GL_FLOAT, false, 4*10, 3*4);
		Matrix.setIdentityM(Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
		GLES20.glUniformMatrix4fv(HelectronSoftRenderer.UniSimpleMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
		GLES20.glUniform1f(HelectronSoftRenderer.UniSimpleAlphaFactor, 1f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (HelectronSoftRenderer.objectAdresses[objId][0]+offset)/10, HelectronSoftRenderer.objectAdresses[objId][1]/10);
	}
	
	/**
	 * ActiveFrames becomes two seconds' worth of frames, e.g. 30 fps gives 60; frameRate must be
	 * positive for SetComet's per-frame step to be finite.
	 */
	public static void calculateAnglesAndFrames(int frameRate) 
	{
		ActiveFrames = frameRate*2;
		// rotation of each comet route, measured against the horizontal through its start point
		for(int i = 0; i < routesStart.length; i++)
		{
			float[] startpoint = {routesStart[i][0],routesStart[i][1]};
			float[] endpoint = {routesEnd[i][0],routesEnd[i][1]};
			float[] axis = {routesEnd[i][0],routesStart[i][1]};
			// Only element 0 of the returned array is kept as the route's rotation.
			angles[i] = VectorsMaths.angleBetween2d(startpoint, axis, endpoint)[0];
		}

	}
	
	/**
	 * Each call does one of three things: when inactive, picks a run and draws nothing; when the
	 * run is over, resets and draws nothing; otherwise advances one frame and draws. Example at 30
	 * fps on route 0: ActiveFrames 60, step x = 13000/60 ≈ 216.7 and y = 15000/60 = 250, so frame
	 * 60 lands on (5000, -7000); InactiveFrames is 2 to 62, so the run lasts 62 to 122 frames.
	 */
	public static void SetComet(int objId, int text, int offset, int frameRate)
	{
		if(!isActive)
		{	
			// random() is in [0, 1), so truncation gives a route index from 0 to 9.
			currentRoute = (int)(routesStart.length * Math.random());
			// Extra frames after ActiveFrames, from 2 up to 2 + 2·frameRate; during them the comet
			// keeps moving past the route end and shrinking.
			InactiveFrames = (int)(2f + 2f*Math.random()*frameRate);
			totalFrames = ActiveFrames + InactiveFrames;
			isActive = true;
			
		}
		else
		{
			if(currentFrame >= totalFrames)
			{
				currentFrame = 0; 
				isActive = false;
				return;
			}
			else
			{	
				currentFrame++;
				// Falls from 1.5 to 0.5 at the route end and clamps to 0 from 1.5·ActiveFrames on,
				// e.g. frame 90 of 60.
				float scale = Math.max(0f, 1.5f-(1f/ActiveFrames)*currentFrame);
				// Per-frame step sizes; the sign is chosen below, so each route is covered in
				// ActiveFrames frames.
				float xdist = Math.abs(routesStart[currentRoute][0] - routesEnd[currentRoute][0])/ActiveFrames;
				float ydist = Math.abs(routesStart[currentRoute][1] - routesEnd[currentRoute][1])/ActiveFrames; 
				
				// Only the x direction depends on the route, since x may go either way.
				if(routesStart[currentRoute][0] > routesEnd[currentRoute][0])
				{
					float x = routesStart[currentRoute][0] - currentFrame*xdist;
					float y = routesStart[currentRoute][1] - currentFrame*ydist;
					float z = routesStart[currentRoute][2];
					float zRot = angles[currentRoute];
					DrawComets(objId, text, offset, x, y, z, zRot, scale);
				}
				else
				{
					float x = routesStart[currentRoute][0] + currentFrame*xdist;
					float y = routesStart[currentRoute][1] - currentFrame*ydist;
					float z = routesStart[currentRoute][2];
					float zRot = angles[currentRoute];
					DrawComets(objId, text, offset, x, y, z, zRot, scale);
				}
				
			}
		}
		
	}
	
	/**
	 * Transforms a vertex by rotating it about Z by zRot, then scaling, then moving it to (x, y,
	 * z); alpha is rerolled between 0.6 and 0.8 per call, so the comet shimmers.
	 */
	public static void DrawComets(int objId, int text, int offset, float x, float y, float z, float zRot, float scale)
	{
		float alphaFactor = 0.6f + 0.2f*(float)Math.random();
		GLES20.glUseProgram(HelectronSoftRenderer.SimpleProgramm);
		GLES20.glUniform1i(HelectronSoftRenderer.UniSimpleTextureLoc, text);
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSimplePosHandle); 
		GLES20.glEnableVertexAttribArray(HelectronSoftRenderer.AtrSimpleTextHandle);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSimplePosHandle, 3, GLES20.GL_FLOAT, false, 4*10, 0);
		GLES20.glVertexAttribPointer(HelectronSoftRenderer.AtrSimpleTextHandle, 2, GLES20.GL_FLOAT, false, 4*10, 3*4);
		Matrix.setIdentityM(Commons.MMatrix, 0);
		Matrix.translateM(Commons.MMatrix, 0, x, y, z);
		Matrix.scaleM(Commons.MMatrix, 0, scale, scale, scale);
		Matrix.rotateM(Commons.MMatrix, 0, zRot, 0, 0, 1.0f);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
		Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
		GLES20.glUniformMatrix4fv(HelectronSoftRenderer.UniSimpleMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
		GLES20.glUniform1f(HelectronSoftRenderer.UniSimpleAlphaFactor, alphaFactor);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (HelectronSoftRenderer.objectAdresses[objId][0]+offset)/10, HelectronSoftRenderer.objectAdresses[objId][1]/10);
	}
	
	/**
	 * Reads one pending GL error flag, logs it with an optional operation label and GLU's text for
	 * the code, and returns the code, which is GL_NO_ERROR when nothing was pending.
	 */
	public static int checkGLError(String glOperation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            StringBuffer sb = new StringBuffer();
            if (glOperation != null) {
                sb.append("[").append(glOperation).append("] ");
            }
            sb.append("GLES20 Error: ");
            sb.append(GLU.gluErrorString(error));
            Log.e("Renderer ERROR ", sb.toString());
        }
        return error;
    }
	
}
