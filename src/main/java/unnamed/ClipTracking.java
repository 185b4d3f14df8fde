package unnamed;

class ClipTracking {
	static boolean enabled;
}
