package unnamed;

class SecondaryTableMask {
	static int value;
}
