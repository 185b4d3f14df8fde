// Stand-in for the native D3DDISPLAYMODE structure that IDirect3D fills.
package render;

public class DisplayMode {
	/** D3DFORMAT code of the mode, e.g. 22 for X8R8G8B8. */
	public int format;
}
