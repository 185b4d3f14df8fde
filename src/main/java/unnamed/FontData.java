package unnamed;

class FontData {
	static FontRenderer metrics;
}
