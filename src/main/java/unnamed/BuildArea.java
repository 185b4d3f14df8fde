package unnamed;

class BuildArea {
	static int size;
}
