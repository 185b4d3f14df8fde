package unnamed;

/** Blend mode value for additive blending (same value as BlendAdditive.mode). */
class AdditiveBlend {
	static int additive = 2;
}
