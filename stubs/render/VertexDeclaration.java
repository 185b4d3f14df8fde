// Stand-in for a native Direct3D vertex declaration object: the vertex elements it was made from.
package render;

public class VertexDeclaration {
	private final int[][] elements;

	/** Each element is {stream, type, method, usage, usageIndex, offset}. */
	public VertexDeclaration(int[][] elements) {
		this.elements = elements.clone();
	}
}
