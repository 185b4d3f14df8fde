package unnamed;

class IgnoreFlags {
	static boolean[] temporary = new boolean[100];
}
