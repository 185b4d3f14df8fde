package unnamed;

class SkillCaps {
	// Highest level each skill can reach without virtual levels.
	static int[] maxLevels = new int[25];

	static {
		java.util.Arrays.fill(maxLevels, 99);
	}
}
