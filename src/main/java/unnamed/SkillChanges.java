package unnamed;

class SkillChanges {
	// Ring of the last 32 changed skills, indexed by SkillChangeCounter.count & 31.
	static int[] changed = new int[32];
}
