package unnamed;

/**
 * Holder of the number of tile rows the view grid holds (set with the screen size), the occluder
 * bounds tiles are tested against, and a four-float scratch for texture coordinate planes.
 */
class UnderwaterGroundPass {
	static int clearCount;
	static int[] tempIndices;
	static float[] tempFloats = new float[4];
}
