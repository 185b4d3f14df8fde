// Stand-in for a native Direct3D vertex or index buffer object, as the device binds it for drawing.
package jagdx;

public class GeometryBuffer {
}
