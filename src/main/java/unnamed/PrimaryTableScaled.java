package unnamed;

class PrimaryTableScaled {
	static int value;
}
