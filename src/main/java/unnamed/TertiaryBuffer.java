package unnamed;

class TertiaryBuffer {
	static VertexBuffer buffer;
}
