/*
 * Builds a flat array of random star data from bounds and colours held in static fields, so every
 * instance and caller shares one configuration. Callers set the star count, the x, y, z, size and
 * alpha ranges and a colour list (or call AutoSetColors) before GenerateStarsMap. Any range or
 * list left unset is still null, and the method fails. Creating a StarField resets all of them.
 */
package elvalix.astrospacedemo.extended;

public class StarField {

	private static int Stars = 0;
	private static float[] XLimits = null;
	private static float[] YLimits = null;
	private static float[] ZLimits = null;
	private static float[][] ColorsList = null;
	private static float[] AlphaLimits = null;
	private static float[] SizeLimits = null;

	public static int getStars() {
		return Stars;
	}

	public static void setStars(int stars) {
		// Stores the length of the float array at ten floats per star, so setStars(5) gives a
		// 50-element map.
		Stars = stars * 10;
	}

	public static void setXLimits(float min,float max) {
		XLimits = new float[2];
		XLimits[0] = min;
		XLimits[1] = max;
	}

	public static void setYLimits(float min,float max) {
		YLimits = new float[2];
		YLimits[0] = min;
		YLimits[1] = max;

	}
	public static void setZLimits(float min,float max) {
		ZLimits = new float[2];
		ZLimits[0] = min;
		ZLimits[1] = max;
	}

	public static void setColorsList(float[][] colorsList) {
		ColorsList = colorsList;
	}

	public static void setAlphaLimits(float min,float max) {
		AlphaLimits = new float[2];
		AlphaLimits[0] = min;
		AlphaLimits[1] = max;
	}

	public static void setSizeLimits(float min,float max) {
		SizeLimits = new float[2];
		SizeLimits[0] = min;
		SizeLimits[1] = max;
	}
	
	public static void AutoSetColors()
	{
		// white, light blue, light yellow
		float[][] col = {{1f,1f,1f},{193/255f,232/255f,1f},{250/255f,250/255f,193/255f}};
		ColorsList=col;
	}

	public static float[] GenerateStarsMap() {
		int Maps = Stars;
		// Each range is max minus min; a random fraction of it is added to min, so values run from
		// min up to but not including max.
		float MapsWidth = XLimits[1] - XLimits[0];
		float MapsHeight = YLimits[1] - YLimits[0];
		float MapsDepth = ZLimits[1] - ZLimits[0];
		float MapsSize = SizeLimits[1] - SizeLimits[0];
		float MapsAlpha = AlphaLimits[1] - AlphaLimits[0];
		float ColorsSize = ColorsList.length;
		int color=0;

		float[] genStars = new float[Maps];

		// 10 floats per star: x, y, z, r, g, b, size, alpha, 0, 0
		for (int i = 0; i < Maps; i += 10) {

			genStars[i] = XLimits[0] + (float) Math.random() * MapsWidth;
			genStars[i + 1] = YLimits[0] + (float) Math.random() * MapsHeight;
			genStars[i + 2] = ZLimits[0] + (float) Math.random() * MapsDepth;
			// The index spans 0 up to n minus 0.55, so with the three auto colours it falls in [0,
			// 2.45) and gives index 0, 1 or 2, with the last one least often.
			color=(int) ((ColorsSize-0.55f) * (float) Math.random());
			genStars[i + 3] = ColorsList[color][0];
			genStars[i + 4] = ColorsList[color][1];
			genStars[i + 5] = ColorsList[color][2];
			genStars[i + 6] = SizeLimits[0] + (float) Math.random() * MapsSize;
			genStars[i + 7] = AlphaLimits[0] + (float) Math.random()
					* MapsAlpha;
			genStars[i + 8] = 0;
			genStars[i + 9] = 0;
		}

		return genStars;
	}

	public StarField() {
		super();
		Stars = 0;
		XLimits = null;
		YLimits = null;
		ZLimits = null;
		ColorsList = null;
		AlphaLimits = null;
		SizeLimits = null;
	}

}
