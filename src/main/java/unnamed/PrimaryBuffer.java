package unnamed;

class PrimaryBuffer {
	static VertexBuffer buffer;
}
