package unnamed;

class PrimitiveTriangles {
	static PrimitiveType type = PrimitiveType.TRIANGLES;
}
