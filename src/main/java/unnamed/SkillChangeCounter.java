package unnamed;

class SkillChangeCounter {
	static int count;
}
