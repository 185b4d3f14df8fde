package unnamed;

class PrimitiveTriangleFan {
	static PrimitiveType type = new PrimitiveType();
}
