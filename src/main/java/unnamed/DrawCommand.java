package unnamed;

/**
 * A texture filter mode, compared by identity (FilterModes.point, Filter.linear). Also the holder
 * of the particle emitter and draw counts.
 */
class DrawCommand {
	static int emitterCount;
	static int drawCount;
}
