package unnamed;

/**
 * A texture filter mode, compared by identity (FilterModes.point, Filter.linear). Also the holder
 * of the particle emitter and draw counts.
 */
class DrawCommand {
	static int emitterCount;
	static int drawCount;
	/** The packet type of player option 2 (Texture3D's player actions). */
	static IntPair pending = new IntPair(25, 5);
}
