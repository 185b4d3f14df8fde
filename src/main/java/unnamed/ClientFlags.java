package unnamed;

class ClientFlags {
	static boolean dirty;
}
