package unnamed;

class ExperienceTable {
	/**
	 * The experience a level takes, from level 2 at index 0 to 99 (the skill packet's level is the
	 * highest whose threshold the experience reaches): 100 times the square of the level less 1.
	 */
	static int[] thresholds = new int[98];

	static {
		for (int index = 0; index < thresholds.length; index++) {
			thresholds[index] = 100 * (index + 1) * (index + 1);
		}
	}
}
