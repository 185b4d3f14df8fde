package unnamed;

class HoverFlags {
	static boolean enabled;
}
