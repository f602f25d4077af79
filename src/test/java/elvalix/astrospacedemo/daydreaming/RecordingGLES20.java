package elvalix.astrospacedemo.daydreaming;

import android.opengl.GLES20;

import elvalix.astrospacedemo.commons.Commons;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Robolectric's GLES20, recording each draw with the model matrix it was drawn with. */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {

	public static final List<int[]> draws = new ArrayList<>();
	public static final List<float[]> models = new ArrayList<>();

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		draws.add(new int[] { mode, first, count });
		models.add(Commons.MMatrix.clone());
	}

	/** The model matrix of the last draw of the given first vertex, or null when none. */
	public static float[] drawn(int first) {
		for (int i = draws.size() - 1; i >= 0; i--)
			if (draws.get(i)[1] == first)
				return models.get(i);
		return null;
	}
}
