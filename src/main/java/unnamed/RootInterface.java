package unnamed;

class RootInterface {
	static int id;
}
