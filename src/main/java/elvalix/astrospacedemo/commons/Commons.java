package elvalix.astrospacedemo.commons;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL state shared by every renderer and scene: the matrices of the current draw and the names of
 * the textures, buffers and frame buffers, which stay null until generated.
 */
public class Commons {

	public static float[] MMatrix = new float[16];
	public static float[] MVPMatrix = new float[16];
	public static float[] mVMatrix = new float[16];
	public static float[] mProjMatrix = new float[16];

	public static int[] Mytextures;
	public static int[] MyBuffers;
	public static int[] MyFrameBuffers;

	public static void GlGenTex(int n) {
		Mytextures = new int[n];
		GLES20.glGenTextures(n, Mytextures, 0);
	}

	public static void GlGenBuff(int n) {
		MyBuffers = new int[n];
		GLES20.glGenBuffers(n, MyBuffers, 0);
	}

	/**
	 * Compiles both shaders and links them. Returns the program, or 0 when a shader does not
	 * compile or the program does not link; the reason is logged.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, fragmentShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e("Commons", "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e("Commons", "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}
}
