package unnamed;

/** Blend mode value for source-alpha blending (same value as BlendAlpha.mode). */
class AlphaBlend {
	static int alpha = 1;
}
