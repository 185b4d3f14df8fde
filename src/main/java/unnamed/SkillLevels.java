package unnamed;

class SkillLevels {
	static int[] current = new int[25];
}
