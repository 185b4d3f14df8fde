package unnamed;

/** Blend mode value for additive blending. */
class BlendAdditive {
	static int mode = 2;
}
