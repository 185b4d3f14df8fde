// Stand-in for the native D3DPRESENT_PARAMETERS structure of a Direct3D device.
package render;

public class PresentParameters {
	public int backBufferWidth;
	public int backBufferHeight;
	public int backBufferFormat;
	public int depthStencilFormat;
	public int multiSampleType;
	public int multiSampleQuality;
}
