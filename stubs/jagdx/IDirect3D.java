// Stand-in for the native IDirect3D9 object: answers adapter and format queries for the stand-in device, which holds texels in Java arrays and draws nothing.
package jagdx;

import java.awt.GraphicsEnvironment;

import render.AdapterIdentifier;
import render.DisplayMode;
import render.PresentParameters;

public class IDirect3D {
	/** D3DERR_NOTAVAILABLE. */
	private static final int NOT_AVAILABLE = -2005530518;

	/**
	 * Fills mode with the adapter's current display format: X8R8G8B8 (22), or R5G6B5 (23) when
	 * the screen has 16 bits or fewer. Returns 0 (D3D_OK).
	 */
	public int a(int adapter, DisplayMode mode) {
		int bitDepth = 32;
		if (!GraphicsEnvironment.isHeadless()) {
			bitDepth = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode().getBitDepth();
		}
		mode.format = bitDepth > 0 && bitDepth <= 16 ? 23 : 22;
		return 0;
	}

	/** The identifier of the adapter: the stand-in's description, with no vendor or driver version. */
	public AdapterIdentifier a(int adapter, int flags) {
		AdapterIdentifier identifier = new AdapterIdentifier();
		identifier.description = "jagdx stand-in";
		return identifier;
	}

	/** A stand-in device whose back buffer and depth-stencil surface are of the sizes and formats in params. */
	public IDirect3DDevice CreateDevice(int adapter, int deviceType, java.awt.Canvas focusWindow, int behaviorFlags, PresentParameters params) {
		IDirect3DDevice device = new IDirect3DDevice();
		return device.Reset(params) == 0 ? device : null;
	}

	/** 0 when both formats are ones the stand-in holds, else D3DERR_NOTAVAILABLE. */
	public int CheckDeviceType(int adapter, int deviceType, int displayFormat, int backBufferFormat, boolean windowed) {
		return held(displayFormat) && held(backBufferFormat) ? 0 : NOT_AVAILABLE;
	}

	/** 0 when the checked format is one the stand-in holds, else D3DERR_NOTAVAILABLE. */
	public int CheckDeviceFormat(int adapter, int deviceType, int adapterFormat, int usage, int resourceType, int checkFormat) {
		return held(adapterFormat) && held(checkFormat) ? 0 : NOT_AVAILABLE;
	}

	/** The stand-in does not multisample: 0 only for no multisampling, else D3DERR_NOTAVAILABLE. */
	public int CheckDeviceMultiSampleType(int adapter, int deviceType, int format, boolean windowed, int multiSampleType) {
		return held(format) && multiSampleType == 0 ? 0 : NOT_AVAILABLE;
	}

	/** 0 when all three formats are ones the stand-in holds, else D3DERR_NOTAVAILABLE. */
	public int CheckDepthStencilMatch(int adapter, int deviceType, int adapterFormat, int renderTargetFormat, int depthStencilFormat) {
		return held(adapterFormat) && held(renderTargetFormat) && held(depthStencilFormat) ? 0 : NOT_AVAILABLE;
	}

	private static boolean held(int format) {
		return PixelBuffer.bytesPerPixel(format) > 0;
	}
}
