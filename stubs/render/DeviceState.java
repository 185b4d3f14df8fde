// Stand-in for a native Direct3D device state object held by the client's Direct3D renderer.
package render;

public class DeviceState {
}
