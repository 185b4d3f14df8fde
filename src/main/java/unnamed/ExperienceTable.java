package unnamed;

class ExperienceTable {
	static int[] thresholds;
}
