// Stand-in for the native D3DADAPTER_IDENTIFIER9 structure that IDirect3D fills.
package render;

public class AdapterIdentifier {
	public int vendorId;
	public String description;
	public long driverVersion;
}
