package unnamed;

/** Combine mode of the water ramp stage: the ramp texture modulated by the constant colour. */
class RampCombineMode {
	static int RAMP_MODE = 1;
}
