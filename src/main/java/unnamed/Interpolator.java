package unnamed;

/**
 * Range clamp used to clip spans to the drawing area, and two sprite group ids.
 */
public class Interpolator {
	static RegistryEntry ENTRY;
	static int compassSprite;

	/**
	 * The value limited to min..max.
	 */
	static final int clamp(int min, int max, int guard, int value) {
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * Called by ConfigDefinition.setGameState on entering states 6, 9 (not from 10), 14 and 15.
	 * What it resets is not shown by anything in the repo, so nothing is done.
	 */
	static final void reset(int guard) {
	}

	static final int interpolate(int min, int max, int guard, int value) {
		return clamp(min, max, guard, value);
	}
}
