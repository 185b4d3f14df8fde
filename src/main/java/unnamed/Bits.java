package unnamed;

class Bits {
	static int focusIndex;
}
