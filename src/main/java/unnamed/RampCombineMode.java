package unnamed;

/**
 * Combine mode of the water ramp stage: interpolate (GL_INTERPOLATE / D3DTOP_LERP), the constant
 * colour and the previous stage mixed by the ramp texture's alpha (argument 2).
 */
class RampCombineMode {
	static InputMasks RAMP_MODE = ActorStats.statBuffer;
}
