package unnamed;

class TertiaryBuffer {
	static Canvas2 buffer;
}
