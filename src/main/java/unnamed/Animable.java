package unnamed;

/**
 * Holder of the running nearest distance (CellularNoiseFilter).
 */
class Animable {
	static int lastY;
}
