package unnamed;

class Actor3 {
	static int count;
}
