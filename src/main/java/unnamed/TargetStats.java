package unnamed;

class TargetStats {
	static int count;
}
