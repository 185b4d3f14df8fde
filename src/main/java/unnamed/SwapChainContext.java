package unnamed;

import jagdx.IDirect3DSurface;

/**
 * The Direct3D toolkit's surface object for its canvas: the swap chain that holds the device's
 * back buffer and depth-stencil surface and presents the back buffer. Direct3DRenderer releases
 * it before a device Reset, rebuilds it from the reset device's surfaces and presents through it.
 */
class SwapChainContext {
	/** D3DERR_INVALIDCALL: presenting a released swap chain. */
	private static final int INVALID_CALL = -2005530516;

	private IDirect3DSurface backBuffer;
	private IDirect3DSurface depthStencil;

	/** Releases both surfaces; the swap chain is invalid until rebuilt. */
	final void release(int guard) {
		if (this.backBuffer != null) {
			this.backBuffer.a(guard);
		}
		if (this.depthStencil != null) {
			this.depthStencil.a(guard);
		}
		this.backBuffer = null;
		this.depthStencil = null;
	}

	/** Takes the surfaces of the reset device. */
	final void rebuild(IDirect3DSurface depthStencil, IDirect3DSurface backBuffer, byte guard) {
		this.depthStencil = depthStencil;
		this.backBuffer = backBuffer;
	}

	/** True while the swap chain holds a back buffer to present. */
	final boolean isValid(int guard) {
		return this.backBuffer != null;
	}

	/** Presents the back buffer: 0 (D3D_OK), or D3DERR_INVALIDCALL once released. */
	final int present(int flags, byte guard) {
		return this.backBuffer == null ? INVALID_CALL : 0;
	}
}
