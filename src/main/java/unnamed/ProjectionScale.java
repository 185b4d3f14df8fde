package unnamed;

class ProjectionScale {
	static int scale;
}
