package unnamed;

class SecondaryTableSize {
	static int value;
}
