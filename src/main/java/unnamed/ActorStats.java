package unnamed;

/**
 * Holder of two toolkit constants (the GL_INTERPOLATE texture-combine mode, 34165, and the Direct3D
 * lerp stage op), the texture scale of each of the 13 tile blend slots (beside the colour, texture
 * and priority slots), the view clip x, and two counters.
 */
class ActorStats {
	static InputMasks statBuffer = new InputMasks();
	static TileFlags lerp = new TileFlags();
	static int[] levelSlots = new int[13];
	static int clipX;
	static int count;
	static int depth;
}
