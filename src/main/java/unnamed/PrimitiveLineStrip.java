package unnamed;

class PrimitiveLineStrip {
	static PrimitiveType type = new PrimitiveType();
}
