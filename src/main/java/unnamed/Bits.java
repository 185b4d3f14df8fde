package unnamed;

class Bits {
	static int selectedIndex;
	static int focusIndex;
}
