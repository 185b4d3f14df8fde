// Stand-in for a native Direct3D vertex shader object, made from compiled shader bytes.
package render;

public class VertexShader {
	private final byte[] code;

	public VertexShader(byte[] code) {
		this.code = code.clone();
	}
}
