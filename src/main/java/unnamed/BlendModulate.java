package unnamed;

/** Blend mode value for modulating (source times destination) blending. */
class BlendModulate {
	static int mode = 3;
}
