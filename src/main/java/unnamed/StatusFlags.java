package unnamed;

class StatusFlags {
	static boolean loaded;
}
