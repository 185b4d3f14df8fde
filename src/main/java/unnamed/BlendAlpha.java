package unnamed;

/** Blend mode value for source-alpha blending. */
class BlendAlpha {
	static int mode = 1;
}
