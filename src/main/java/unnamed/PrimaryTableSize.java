package unnamed;

class PrimaryTableSize {
	static int value;
}
