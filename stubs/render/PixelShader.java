// Stand-in for a native Direct3D pixel shader object.
package render;

public class PixelShader {
}
