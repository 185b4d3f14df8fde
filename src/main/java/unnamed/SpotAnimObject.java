package unnamed;

class SpotAnimObject {
	static int carriedWeight;
}
