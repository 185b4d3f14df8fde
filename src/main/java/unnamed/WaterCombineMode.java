package unnamed;

/** Combine mode of the water stage: interpolate (GL_INTERPOLATE / D3DTOP_LERP) over the three arguments the pass sets. */
class WaterCombineMode {
	static InputMasks WATER_MODE = ActorStats.statBuffer;
}
