package unnamed;

class TexGenDefaults {
	// The texture coordinate mode that generates nothing.
	static VisibilityGrid none = new VisibilityGrid();
}
