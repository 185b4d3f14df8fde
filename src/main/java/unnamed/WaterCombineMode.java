package unnamed;

/** Combine mode of the water stage, set apart from the base, ramp and alpha modes. */
class WaterCombineMode {
	static int WATER_MODE = 2;
}
