package unnamed;

class RenderMode {
	static boolean enabled;
}
