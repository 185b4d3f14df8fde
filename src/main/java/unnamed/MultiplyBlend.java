package unnamed;

/** Blend mode value for multiplying (destination colour times source) blending (same value as BlendModulate.mode). */
class MultiplyBlend {
	static int multiply = 3;
}
