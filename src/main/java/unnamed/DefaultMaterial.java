package unnamed;

class DefaultMaterial {
	static int zoom;
}
