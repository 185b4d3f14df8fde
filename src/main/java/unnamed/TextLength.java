package unnamed;

class TextLength {
	static int value;
}
