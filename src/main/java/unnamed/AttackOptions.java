package unnamed;

class AttackOptions {
	static boolean lowerWhenStronger;
	static boolean alwaysLower;
}
