package unnamed;

class StereoMode {
	static boolean disabled;
}
