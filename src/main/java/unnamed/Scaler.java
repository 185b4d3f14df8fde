package unnamed;

class Scaler {
	static int[] sharedInts;
}
