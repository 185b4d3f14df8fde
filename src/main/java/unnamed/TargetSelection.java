package unnamed;

class TargetSelection {
	static boolean active;
}
