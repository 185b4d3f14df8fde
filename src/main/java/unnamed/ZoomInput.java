package unnamed;

class ZoomInput {
	static boolean active;
}
