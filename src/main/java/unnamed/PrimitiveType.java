package unnamed;

/** A kind of primitive for draw calls; the kinds are compared by identity. */
class PrimitiveType {
	static final PrimitiveType TRIANGLES = new PrimitiveType();
}
