package unnamed;

class Resolver {
	static int[] lookup;
}
