package com.helectronsoft.objparserj;

import java.io.Serializable;

/**
 * The description of the scene's objects, read Java-serialized from raw/vertsinds. Object i
 * starts at float objAdresses[i][0] of the vertex data and takes objAdresses[i][1] floats.
 */
public class MyObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private int[][] objAdresses;
	private boolean[][] objectsDesc;
	private float[][] objMats;

	public int[][] getObjAdresses() {
		return objAdresses;
	}

	public boolean[][] getObjectsDesc() {
		return objectsDesc;
	}

	public float[][] getObjMats() {
		return objMats;
	}
}
