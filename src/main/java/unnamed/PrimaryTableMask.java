package unnamed;

class PrimaryTableMask {
	static int value;
}
