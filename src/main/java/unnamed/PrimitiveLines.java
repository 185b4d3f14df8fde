package unnamed;

class PrimitiveLines {
	static PrimitiveType type = new PrimitiveType();
}
