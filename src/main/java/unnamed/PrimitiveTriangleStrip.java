package unnamed;

class PrimitiveTriangleStrip {
	static PrimitiveType type = new PrimitiveType();
}
