package unnamed;

class Scaler {
	static int[] sharedInts;
	static short sharedShort;
}
