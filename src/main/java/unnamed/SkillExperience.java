package unnamed;

class SkillExperience {
	static int[] experience = new int[25];
}
