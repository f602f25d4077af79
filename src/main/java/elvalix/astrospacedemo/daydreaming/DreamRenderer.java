/*
 * Sets up and draws an OpenGL ES 2.0 space scene for a GLSurfaceView. When the surface is created,
 * create reads preferences, optionally starts accelerometer sensors and loads five ETC1 textures.
 * It then fills one vertex buffer with a generated star field followed by vertices deserialized
 * from a raw resource, compiles three shader programs and stores their attribute and uniform
 * locations in public static fields for the Scene draw calls. onSurfaceChanged writes the viewport
 * and a perspective frustum into Commons.mProjMatrix. Each frame, render tilts the eye from
 * gravity readings, writes the view matrix into Commons.mVMatrix and calls Scene's draw methods in
 * a fixed order, switching blending on and off between them. Most state is static, so create must
 * run on the GL thread before the first render.
 */
package elvalix.astrospacedemo.daydreaming;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.helectronsoft.objparserj.MyObject;

import elvalix.astrospacedemo.R;
import elvalix.astrospacedemo.commons.Commons;
import elvalix.astrospacedemo.extended.Sensors;
import elvalix.astrospacedemo.extended.StarField;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DreamRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Raw value of the "refresh rate key" preference; only "0" and "Device" change the frame rate.
	 */
	private static String refreshRate;
	protected static boolean mSceneInitialized;
	/**
	 * Frames per second the animation assumes; setStep divides by it and create passes it to
	 * Scene.calculateAnglesAndFrames.
	 */
	protected static float mFrameRate = 60;
	protected static int mMaxLights = 1;
	private static float ratio;
	
	//scene rotation
	private static float[] mRotMatrix = new float[16];
	private static float[] GyroMatrix = new float[16];
	/**
	 * Camera position; with the sensor enabled, render overwrites all three components each frame
	 * from the rotated translation.
	 */
	public static float[] EyePos = {0, 650, +2935}; 
	public static float[] LookAt = {0, 650, 0};
	private static float[] Vector = {0, 1, 0};
	public static float[] LightPos = {+1550, 3000, +3135};
	/**
	 * Four RGBA colors; create uses index 0, opaque black, as the clear color.
	 */
	public static float[][] skycolors = {{0.0f, 0.0f, 0.0f, 1f},{0.0f, 0.0f, 0.3f, 1f},{0.0f, 0.2f, 0.6f, 1f},{0.796f, 0.984f, 0.999f, 1f}};
	public static float[] currentSkyColor;
	/**
	 * Holds a Surface.ROTATION_* constant; render uses it to swap and negate the gravity axes.
	 */
	private static int screenOrientation = Surface.ROTATION_0;
	private static float[] gravity = {0, 0, 0};
	private static int sensorSpeed = 1;
	private static boolean CometEnabled = true;
	private static boolean NebulaEnabled = true;
	private static boolean sensorEnabled = true;
	/**
	 * Multipliers applied to the accumulated setStep angle for the planet and moon draws.
	 */
	private static int PlanetRot = 10;
	private static int MoonRot = 10;
	/**
	 * Scale in percent; render divides it by 100 before passing it to Scene.DrawPlanets.
	 */
	private static float PlanetSize = 100;


	/**
	 * Raw resource ids of the five textures; entry i is loaded into Commons.Mytextures[i] on
	 * texture unit bounds[i].
	 */
	private static final int[] etcDrawables = new int[5];
	
	/**
	 * Direct float buffer holding objects[0]; being static, it outlives the renderer, so a later
	 * create only re-uploads it instead of parsing again.
	 */
	private static FloatBuffer vertices = null;
	/**
	 * Index 0 holds the star-field floats followed by the floats read from the vertex resource.
	 */
	public static float[][] objects = null;
	protected static SharedPreferences preferences;
	protected static Sensors mSensors;
	
	public static float[][] objectsMaterials;
	public static int[][] objectAdresses;
	public static boolean[][] objectsDescription;
	
	/**
	 * Number of star-field floats at the front of objects[0]; every Scene draw call receives it.
	 */
	public static int StarsCount = 0;

	protected float mAlpha;
	protected float mBlue;
	protected float mGreen;
	protected float mRed;
	protected boolean mUsemultiSampling;
	protected boolean mUsesCoverageAa;
	protected int mViewportHeight;
	protected int mViewportWidth;
	protected GLSurfaceView mSurfaceView;
	protected Timer mTimer;
	
	/**
	 * Program ids from Commons.createProgram; create stops building later programs and looking up
	 * handles once one of them is 0.
	 */
	public static int PointsProgramm;
	public static int SimpleProgramm;
	public static int SpecularProgramm;
	
	/**
	 * Filled by name in create; both lookup helpers throw if a name resolves to -1.
	 */
	public static int AtrPointsPosHandle;
	public static int AtrPointsColorHandle;
	public static int AtrPointsSizeHandle;
	public static int AtrPointsAlphaHandle;
	public static int UniPointsAlphaFactor;
	public static int UniPointsMVPMatrixHandle;
	public static int AtrSimplePosHandle;
	public static int AtrSimpleTextHandle;
	public static int UniSimpleMVPMatrixHandle;
	public static int UniSimpleTextureLoc;
	public static int UniSimpleAlphaFactor;
	public static int AtrSpecularPosHandle;
	public static int AtrSpecularTextHandle;
	public static int AtrSpecularNorHandle;
	public static int UniSpecularTextureLoc;
	public static int UniSpecularEyePos;
	public static int UniSpecularLightPos;
	public static int UniSpecularMVPMatrixHandle;
	public static int UniSpecularMMMatrixHandle;
	
	protected final int GL_COVERAGE_BUFFER_BIT_NV = 0x8000;

	private static Context mContext;
	private float right;
	private float bottom;
	/**
	 * near, far and fov (degrees) feed the frustum built in onSurfaceChanged.
	 */
	private float near = 0.1F;
	private float far = 100000.0f;
	private float fov = 35.0f;
	/**
	 * Index aliases used to address EyePos, LookAt and Vector components.
	 */
	private int x = 0;
	private int y = 1;
	private int z = 2;
	private float left;
	private float top;
	private float mEngineOffsetx = 0.0F;
	private float mRatio;
	private static boolean mSceneCachingEnabled;
	private boolean landscape;

	private float moonSize = 70;
	private int mWidth = 0;
	private int mHeight = 0;
	
	private int[] currdrawables ={R.raw.frozen_small, R.raw.celestia_moon_small, R.raw.commet_red, R.raw.dageus_80, R.raw.novastar_nova_small};

	 /**
	  * Kept in a field so the listener stays strongly reachable, since SharedPreferences holds its
	  * listeners weakly.
	  */
	 SharedPreferences.OnSharedPreferenceChangeListener mListener;


	public DreamRenderer(Context context) {
		mContext = context;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		render();
	}

	private void render() {
		
		// x is reset each frame so the translation below always starts from 0 on the x axis.
		EyePos[x] = 0;
		LookAt[x] = 0;

		// The rotation is rebuilt from identity every frame, so tilts never accumulate.
		Matrix.setIdentityM(mRotMatrix, 0);
		if (sensorEnabled) {
			getGravity();
			// Each orientation maps the two gravity axes to yaw and pitch at 2 degrees per unit;
			// in ROTATION_0, gravity[0] = 1.5 yaws by 3 degrees.
			if (screenOrientation == Surface.ROTATION_0) {
				Matrix.rotateM(mRotMatrix, 0, 2 * gravity[0], 0, 1, 0);
				Matrix.rotateM(mRotMatrix, 0, -(2 * gravity[1]), 1, 0, 0);
			} else if (screenOrientation == Surface.ROTATION_90) {
				Matrix.rotateM(mRotMatrix, 0, -(2 * gravity[1]), 0, 1, 0);
				Matrix.rotateM(mRotMatrix, 0, -(2 * gravity[0]), 1, 0, 0);
			} else if (screenOrientation == Surface.ROTATION_180) {
				Matrix.rotateM(mRotMatrix, 0, -(2 * gravity[0]), 0, 1, 0);
				Matrix.rotateM(mRotMatrix, 0, 2 * gravity[1], 1, 0, 0);
			} else if (screenOrientation == Surface.ROTATION_270) {
				Matrix.rotateM(mRotMatrix, 0, 2 * gravity[1], 0, 1, 0);
				Matrix.rotateM(mRotMatrix, 0, 2 * gravity[0], 1, 0, 0);
			}
			// Translating after the rotations makes the translation column the point (0, 0, 2935)
			// rotated, so the eye orbits the origin at radius 2935; with no tilt it lands at (0,
			// 0, 2935), with y 0 rather than the initial 650.
			Matrix.translateM(mRotMatrix, 0, EyePos[x], 0, 2935);
			EyePos[x] = mRotMatrix[12];
			EyePos[y] = mRotMatrix[13];
			EyePos[z] = mRotMatrix[14];
		}

		// Depth testing stays off, so draw order alone decides what covers what: the moon is drawn
		// before the planet.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		
        //scene matrix way
		Matrix.setLookAtM(Commons.mVMatrix, 0, EyePos[x], EyePos[y], EyePos[z], LookAt[x], LookAt[y], LookAt[z], Vector[x], Vector[y], Vector[z]);
		
        // The nebula is drawn while blending is still disabled.
        if(NebulaEnabled){
        Scene.DrawNebula(0, 3, StarsCount);
        }
        
        // Stars, big stars and the comet use the blend function set in initScene.
        GLES20.glEnable(GLES20.GL_BLEND);
        
		Scene.DrawStars(StarsCount);
		
		Scene.DrawBigStars(2, 4, StarsCount);

        if(CometEnabled){
    		Scene.SetComet(1, 2, StarsCount, (int)getFrameRate());
        }

        // Planets are drawn opaque.
        GLES20.glDisable(GLES20.GL_BLEND);
        
 		// setStep is called once per planet, so currStep advances two steps per frame; at 60 fps
 		// each step is 0.00375 degrees, and the moon angle is that running sum times MoonRot.
 		Scene.DrawPlanets(3, 1, +990.0f, +1300.0f, -1300.0f, setStep()*MoonRot, StarsCount, false, 0, moonSize/100);
        
		Scene.DrawPlanets(4, 0, 0, +428.0f, 0, setStep()*PlanetRot, StarsCount, false, 0, PlanetSize/100);
		
	}

	
	/**
	 * Any exception, including mSensors being null when the sensor was not started in create,
	 * yields a zero vector and so no tilt.
	 */
	public void getGravity() {
		try {
			gravity = mSensors.getGravity();
		} catch (Exception e) {

			gravity = new float[] { 0, 0, 0 };

		}
	}
	
	
	/**
	 * Static so callers outside the renderer can update the orientation render uses.
	 */
	public static void setOrientation(int orientation) {

		screenOrientation = orientation;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		mWidth = width;
		mHeight = height;
		
		GLES20.glViewport(0, 0, width, height);
		// A height of 0 gives an infinite or NaN float ratio rather than an exception.
		ratio = (float) width / height;
		mRatio = ratio;

		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		// The display rotation is re-read on every surface change.
		setOrientation(mDisplay.getRotation());

		// In portrait, top is scaled by height/width so fov spans the horizontal axis; at
		// 1080x1920, tan(17.5°)·0.1 = 0.03153 becomes top 0.05605, and right = 0.5625·0.05605 =
		// 0.03153, keeping a 17.5° horizontal half-angle.
		if (ratio < 1) {
			top = (float) (Math.tan(fov * Math.PI / 360.0f) * near)
					* ((float) height / width);
			landscape = false;
		}
		if (ratio >= 1) {
			top = (float) (Math.tan(fov * Math.PI / 360.0f) * near);
			landscape = true;
		}
		// The frustum is symmetric: left and right are the vertical bounds scaled by the aspect
		// ratio.
		bottom = -top;
		left = ratio * (bottom);
		right = ratio * (top);

		Matrix.frustumM(Commons.mProjMatrix, 0, left, right,
				bottom, top, near, far);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		initScene();
	}

	/**
	 * create must run first because it sets currentSkyColor, which the clear color reads.
	 */
	protected void initScene() {
			create();
			GLES20.glClearColor(currentSkyColor[0],currentSkyColor[1],currentSkyColor[2],currentSkyColor[3]);
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glCullFace(GLES20.GL_BACK);
			GLES20.glFrontFace(GLES20.GL_CCW);
			GLES20.glEnable(GLES20.GL_DITHER);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			GLES20.glDepthMask(true);
			GLES20.glClearDepthf(1.0f);
			GLES20.glEnable(GLES20.GL_BLEND);
			// Source colors are weighted by alpha and the destination by one minus the source
			// color.
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_COLOR);

		// Set even when a program fails to build in create.
		mSceneInitialized = true;
	}
	

	public void create() {
		
		currentSkyColor = skycolors[0];
		// Scene.calculateAnglesAndFrames runs with the display rate, before getSharedPreferences
		// may halve mFrameRate.
		setFrameRate(getRefreshRate());
		Scene.calculateAnglesAndFrames((int) getFrameRate());
		mAlpha = 0.0f;
		mSceneCachingEnabled = true;
		preferences = mContext.getSharedPreferences("helectronsharedprefs", Context.MODE_PRIVATE);
		
		// The listener is registered before the first read, so later edits re-run
		// getSharedPreferences.
		SetPrefsListener();
		getSharedPreferences();
		// Sensors are created only if enabled at this point; enabling the preference later leaves
		// mSensors null and getGravity returns zeros.
		if(sensorEnabled){
		mSensors = new Sensors();
 		mSensors.setSensors(mContext, mSensors.sensorTypeAccel(), sensorSpeed);
		}

        // Texture and buffer names are generated only once, while the Commons arrays are still
        // null.
        if(Commons.Mytextures == null){
		Commons.GlGenTex(5);
        }
        
		if(Commons.MyBuffers == null){
		Commons.GlGenBuff(1);
		}
		
		SetDrawablesList();
		
		MakeImages();
		
		// First run parses and packs the data; later runs re-upload the cached buffer, with
		// capacity()*4 as the size in bytes.
		if (vertices == null) {
			objects = new float[1][];
			readVertices(R.raw.vertices, R.raw.vertsinds, 0);
			finalizeBuffer();
			vertices.position(0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Commons.MyBuffers[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity()*4, vertices, GLES20.GL_STATIC_DRAW);	
		}else{
			vertices.position(0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Commons.MyBuffers[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity()*4, vertices, GLES20.GL_STATIC_DRAW);	
		}

		
		// The alpha of a texel is the alpha uniform times min(1, r+g+b), so dark texels fade out;
		// texel (0.2, 0.1, 0.1) at alpha 0.8 gets 0.32.
		SimpleProgramm = Commons.createProgram(
				 "uniform mat4 uMVPMatrix;\n"
	            +"attribute vec4 aPosition;\n"
				+"attribute vec2 aTextureCoord;\n"
	            +"varying vec2 vTextureCoord;\n"
				+"void main() {\n"
	            +"  gl_Position = uMVPMatrix * aPosition;\n"
	            +"  vTextureCoord = aTextureCoord;\n"
	            +"}\n"
	            , 
				  "precision mediump float;\n"
				 +"varying vec2 vTextureCoord;\n"
				 +"uniform sampler2D sTexture;\n"
				 +"uniform float alpha;\n"
				 +"void main() {\n"
				 +"vec4 color = texture2D(sTexture, vTextureCoord);\n"
				 +"color.w = alpha * min(1.0,color.r + color.g + color.b);\n"
				 +"gl_FragColor =color;\n"
				 +"}\n");
		
		if(SimpleProgramm!=0){
		
		// Fragments get Lambert diffuse from the light position times the texture, plus 0.2 times
		// a specular term with exponent 1.
		SpecularProgramm = Commons.createProgram(
				"uniform mat4 uMVPMatrix;\n"
                +"uniform vec3 EyePos;\n"
				+"uniform mat4 uMMatrix;\n"
                +"attribute vec4 aPosition;\n"
				+"attribute vec3 aNormals;\n"
                +"attribute vec2 aTextureCoord;\n"
                +"varying vec3 vPosition;\n"
				+"varying vec3 vNormals;\n"
                +"varying vec3 uEyePos;\n"
                +"varying vec2 vTextureCoord;\n"
				+"void main() {\n"
                +"vPosition = vec3(uMMatrix * aPosition);\n"
                +"vTextureCoord = aTextureCoord;\n"
                +"vNormals = vec3(uMMatrix * vec4(aNormals, 0.0));\n"
                +"uEyePos = EyePos;\n"
				+"gl_Position = uMVPMatrix * aPosition; \n"
				+"}\n"
				,
				  "precision mediump float;\n"
				 +"uniform vec3 lightPos;\n"
                 +"varying vec3 uEyePos;\n"
				 +"uniform sampler2D sTexture;\n"
                 +"varying vec3 vPosition;\n"
				 +"varying vec3 vNormals;\n"
				 +"varying vec2 vTextureCoord;\n"
				 +"void main() {\n"
				 +"vec3 N = normalize(vNormals);\n"
				 +"vec3 E = normalize(-uEyePos - lightPos);\n"
				 +"vec3 L = normalize(lightPos - vPosition);\n"
				 +"vec3 reflectV = reflect(L, N);\n"
				 +"float diffuse = max(dot(vNormals, L),0.0);\n"
				 +"float specularTerm =  pow(max(dot(reflectV,E), 0.0), 1.0);\n"
				 +"vec4 color = texture2D(sTexture, vTextureCoord) * diffuse + (0.2 * specularTerm) ;\n"
				 +"gl_FragColor = color;\n"
                 +"}\n"
                 );
		
		if(SpecularProgramm!= 0){
		
		// Each point has its own size and alpha plus a shared alphaFactor; a sum above 1.0 drops
		// by 0.4, so 0.9 + 0.3 = 1.2 becomes 0.8.
		PointsProgramm = Commons.createProgram("uniform mat4 uMVPMatrix;\n"
                 +"attribute vec4 aPosition;\n"
				 +"attribute vec3 aColor;\n"
				 +"attribute float size;\n"
                 +"attribute float alpha;\n"
                 +"uniform float alphaFactor;\n"
                 +"varying float vAlpha;\n"
				 +"varying vec3 vColor;\n"
				 +"void main() {\n"
				 +"gl_Position = uMVPMatrix * aPosition;\n"
				 +"gl_PointSize = size;\n"
				 +"vAlpha = alpha+ alphaFactor;\n"
                 +"if(vAlpha>1.0){\n"
                 +"vAlpha-=0.4;}\n"
				 +"vColor = aColor;\n"
                 +"gl_Position = uMVPMatrix * aPosition;\n"
				 +"}\n"
	             ,
                  "precision mediump float;\n"
                 +"varying float vAlpha;\n"
				 +"varying vec3 vColor;\n"
                 +"void main() {\n"
                 +"gl_FragColor= vec4(vColor,vAlpha);\n"
                 +"}\n");
		
		// Handles are looked up only when all three programs have nonzero ids; a name the shader
		// compiler removed makes a helper throw.
		if(PointsProgramm!=0){
		
		AtrPointsPosHandle = ProgrammLocHandlerAtr(PointsProgramm, "aPosition");
		AtrPointsColorHandle = ProgrammLocHandlerAtr(PointsProgramm, "aColor");
		AtrPointsSizeHandle = ProgrammLocHandlerAtr(PointsProgramm, "size");
		AtrPointsAlphaHandle = ProgrammLocHandlerAtr(PointsProgramm,"alpha");
		UniPointsAlphaFactor = ProgrammLocHandlerUni(PointsProgramm, "alphaFactor");
		UniPointsMVPMatrixHandle = ProgrammLocHandlerUni(PointsProgramm, "uMVPMatrix");
		
		
		AtrSimplePosHandle = ProgrammLocHandlerAtr(SimpleProgramm, "aPosition");
		AtrSimpleTextHandle = ProgrammLocHandlerAtr(SimpleProgramm, "aTextureCoord");
		UniSimpleMVPMatrixHandle = ProgrammLocHandlerUni(SimpleProgramm, "uMVPMatrix");
		UniSimpleTextureLoc = ProgrammLocHandlerUni(SimpleProgramm, "sTexture");
		UniSimpleAlphaFactor = ProgrammLocHandlerUni(SimpleProgramm, "alpha");
		
		AtrSpecularPosHandle = ProgrammLocHandlerAtr(SpecularProgramm, "aPosition");
		AtrSpecularTextHandle = ProgrammLocHandlerAtr(SpecularProgramm, "aTextureCoord");
		AtrSpecularNorHandle = ProgrammLocHandlerAtr(SpecularProgramm, "aNormals");
		UniSpecularTextureLoc = ProgrammLocHandlerUni(SpecularProgramm, "sTexture");
		UniSpecularEyePos = ProgrammLocHandlerUni(SpecularProgramm, "EyePos");
		UniSpecularLightPos = ProgrammLocHandlerUni(SpecularProgramm, "lightPos");
		UniSpecularMVPMatrixHandle = ProgrammLocHandlerUni(SpecularProgramm, "uMVPMatrix");
		UniSpecularMMMatrixHandle = ProgrammLocHandlerUni(SpecularProgramm, "uMMatrix");
		
		}}}
	}
	
	/**
	 * Maps texture index i to the unit offset from GL_TEXTURE0.
	 */
	private static int[] bounds = {0, 1, 2, 3, 4};
		
	/**
	 * Both arrays have five entries; currdrawables' order decides which Mytextures slot each image
	 * occupies.
	 */
	private void SetDrawablesList() {
		etcDrawables[0] = currdrawables[0];
		etcDrawables[1] = currdrawables[1];
		etcDrawables[2] = currdrawables[2];
		etcDrawables[3] = currdrawables[3];
		etcDrawables[4] = currdrawables[4];
	}
	
	
	/**
	 * Each texture stays bound on its own unit; ETC1Util decodes to RGB 5_6_5 when the device
	 * lacks ETC1 support. An IOException is printed and the loop moves on, leaving that texture
	 * without data.
	 */
	private void MakeImages() {
		final int l = etcDrawables.length;
		for (int i = 0; i < l; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + bounds[i]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Commons.Mytextures[i]);
			// linear filter for textures near and far
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// texture coordinates repeat
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

			try {
				
				InputStream texture = mContext.getResources().openRawResource(etcDrawables[i]);
				try {
					ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB,
							GLES20.GL_UNSIGNED_SHORT_5_6_5, texture);
				} finally {
					texture.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	
	/**
	 * Builds objects[objId] as the star floats followed by the resource floats; if a read fails,
	 * the slot stays null and finalizeBuffer then throws a NullPointerException.
	 */
	private void readVertices(int resource, int resourceind, int objId) {
		
		new StarField();
		// StarField is configured through static setters before GenerateStarsMap is called.
		StarField.setStars(1500);
		StarField.setXLimits(-6000, 6000);
		StarField.setYLimits(-5000, 7000);
		StarField.setZLimits(-8000, -1500);
		StarField.AutoSetColors();
		StarField.setSizeLimits(1f, 3f);
		StarField.setAlphaLimits(0.7f, 1f);
		float[] Stars = StarField.GenerateStarsMap();
		
		InputStream fis;
		ObjectInputStream in;
		float[] fromfile;

		try {
			fis = mContext.getResources().openRawResource(resource);
			in = new ObjectInputStream(fis);

			// The first resource must hold a serialized float[] and the second a serialized
			// MyObject, or the casts fail.
			fromfile = (float[]) in.readObject();
			fis.close();
			in.close();
			fis = mContext.getResources().openRawResource(resourceind);
			in = new ObjectInputStream(fis);
			MyObject obj = (MyObject)in.readObject();
			objectAdresses = obj.getObjAdresses();
			objectsDescription = obj.getObjectsDesc();
			objectsMaterials = obj.getObjMats();
			
			fis.close();
			in.close();
			
			int ob = fromfile.length;
			// StarsCount counts floats, so the copy loops and the resource offset work in floats.
			StarsCount = Stars.length;
			objects[objId] = new float[StarsCount + ob];
			for (int i = 0; i < StarsCount; i++) {
				objects[objId][i] = Stars[i];
			}
			int k = StarsCount;
			for (int i = 0; i < ob; i++) {
				objects[objId][k] = fromfile[i];
				k++;
			}

		} catch (final StreamCorruptedException e) {

			e.printStackTrace();
		} catch (final IOException e) {

			e.printStackTrace();
		} catch (final ClassNotFoundException e) {

			e.printStackTrace();
		}

	}

	/**
	 * GL needs a direct buffer in native byte order at 4 bytes per float; put leaves the position
	 * at the end, so callers reset it to 0 before upload.
	 */
	private static void finalizeBuffer() {
		if (vertices != null)
			vertices.clear();
		int ts = objects[0].length;
		vertices = ByteBuffer.allocateDirect(ts * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices.rewind();
		vertices.put(objects[0]);
	}
	
	
	public int ProgrammLocHandlerAtr(int programm, String atrPoss) {
		int Atrib = GLES20.glGetAttribLocation(programm, atrPoss);
		if (Atrib == -1) {
			throw new RuntimeException("Could not get attrib location for " + atrPoss);
		}
		return Atrib;
	}

	public int ProgrammLocHandlerUni(int programm, String UniPoss) {
		int Uniform = GLES20.glGetUniformLocation(programm, UniPoss);
		if (Uniform == -1) {
			throw new RuntimeException("Could not get attrib location for " + UniPoss);
		}
		return Uniform;
	}
	
	
	/**
	 * The exception swallowed here covers mSensors being null, so repeated calls are harmless.
	 */
	public static void destroyScene() {
		mSceneInitialized = false;
			try{
			mSensors.unRegisterListeners(mSensors.sensorTypeAccel());
			mSensors = null;
			}catch (Exception e) {
			}
	}
	
	
	/**
	 * Mode 0 halves the display rate (60 Hz gives 30), mode 1 uses it as is, and any other value
	 * changes nothing.
	 */
	private void setPowerMode(int mode) {

		if (mode == 0) {
			setFrameRate(getRefreshRate() / 2);
		}
		else if (mode == 1) {
			setFrameRate(getRefreshRate());
		}
	}
	

    /**
     * The default "30" matches neither branch, so the frame rate stays as create set it; a
     * non-numeric sensorSpeed makes Integer.parseInt throw. Sizes map to 50 + p/2, so 100 stays
     * 100 and 0 becomes 50.
     */
    public void getSharedPreferences(){

        refreshRate = preferences.getString("refresh rate key", "30");
        if(refreshRate.equals("0")){
        	setPowerMode(0);
        } else if(refreshRate.equals("Device")){
        setPowerMode(1);
        }
        sensorEnabled = preferences.getBoolean("accelenable",true);
        sensorSpeed = Integer.parseInt(preferences.getString("sensorSpeed","2"));
        NebulaEnabled = preferences.getBoolean("NebulaEnable", true);
        CometEnabled = preferences.getBoolean("cometenable", true);
        PlanetRot = preferences.getInt("planetRot", 10);
        MoonRot = preferences.getInt("moonRot",10);
        PlanetSize = 50 + preferences.getInt("planetSize",100) * 0.5f;
        moonSize = 50 + preferences.getInt("moonSize",100) * 0.5f;
    }
    

	private void SetPrefsListener(){
		
        // Any key change re-reads every preference, not just the changed one.
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
               @Override
               public void onSharedPreferenceChanged(SharedPreferences p, String key) {
                      getSharedPreferences();
               }
        };


	   preferences.registerOnSharedPreferenceChangeListener(mListener);
        
	}
	
	/**
	 * Running angle in degrees, wrapped back below 360.
	 */
	private float currStep = 0;
	private float angle = 360;
	private float step = 0;
	
	/**
	 * step = 360 / (1600 · fps); at 60 fps that is 0.00375 degrees, so one full turn takes 96000
	 * calls.
	 */
	private float setStep() {
		step = angle / (1600 * mFrameRate);
		currStep += step;
		if (currStep > angle)
			currStep -= angle;
		return currStep;
		}
	
	
	public float getFrameRate(){
		return mFrameRate;
	}
	

	public void setFrameRate(int frameRate)
	{
		setFrameRate((float) frameRate);
	}
	

	public void setFrameRate(float frameRate)
	{
		mFrameRate = frameRate;
	}
	

	/**
	 * Reads the default display's rate through the static context, so a renderer must have been
	 * constructed first.
	 */
	public static float getRefreshRate()
	{

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getRefreshRate();

	}

	
	/**
	 * Returns the GL error code; logs only when it is nonzero, prefixing the operation name if one
	 * is given.
	 */
	public static int checkGLError(String glOperation)
	{
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR)
		{
			StringBuffer msg = new StringBuffer();
			if (glOperation != null)
				msg.append("[").append(glOperation).append("] ");
			msg.append("GLES20 Error: ").append(GLU.gluErrorString(error));
			Log.e("Renderer ERROR ", msg.toString());
		}
		return error;
	}
}
