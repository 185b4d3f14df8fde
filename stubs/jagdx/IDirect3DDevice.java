// Stand-in for the native IDirect3DDevice9: makes resources that hold texels in Java arrays, clears and copies surfaces, and takes state and draw calls without drawing.
package jagdx;

import render.PixelShader;
import render.PresentParameters;
import render.VertexDeclaration;
import render.VertexShader;
import render.pt;

/**
 * Every state, transform, light, shader, binding and draw call is accepted with 0 (D3D_OK) and
 * draws nothing. Surfaces, textures and volumes are made of the sizes and formats asked for.
 */
public class IDirect3DDevice {
	private IDirect3DSurface backBuffer = new IDirect3DSurface(0, 0, 22);
	private IDirect3DSurface depthStencil = new IDirect3DSurface(0, 0, 77);

	/** 0 (D3D_OK): the stand-in device is never lost. */
	public int TestCooperativeLevel() {
		return 0;
	}

	/**
	 * Makes a new back buffer and depth-stencil surface of the sizes and formats in params.
	 * Returns 0, or D3DERR_INVALIDCALL for a format the stand-in does not hold.
	 */
	public int Reset(PresentParameters params) {
		int colourFormat = params.backBufferFormat == 0 ? 22 : params.backBufferFormat;
		if (PixelBuffer.bytesPerPixel(colourFormat) == 0 || PixelBuffer.bytesPerPixel(params.depthStencilFormat) == 0) {
			return PixelBuffer.INVALID_CALL;
		}
		backBuffer = new IDirect3DSurface(params.backBufferWidth, params.backBufferHeight, colourFormat);
		depthStencil = new IDirect3DSurface(params.backBufferWidth, params.backBufferHeight, params.depthStencilFormat);
		return 0;
	}

	/** The back buffer with the index given (the device has one). */
	public IDirect3DSurface a_5(int index) {
		return backBuffer;
	}

	/** The depth-stencil surface. */
	public IDirect3DSurface a_6() {
		return depthStencil;
	}

	/** The render target with the index given: the back buffer. */
	public IDirect3DSurface a_7(int index) {
		return backBuffer;
	}

	/** A new render-target surface of width by height texels of format. */
	public IDirect3DSurface a(int width, int height, int format, int multiSampleType, int multiSampleQuality, boolean lockable) {
		return PixelBuffer.bytesPerPixel(format) == 0 ? null : new IDirect3DSurface(width, height, format);
	}

	/** A new 2D texture; null for a format the stand-in does not hold. */
	public IDirect3DTexture a(int width, int height, int levels, int usage, int format, int pool) {
		return PixelBuffer.bytesPerPixel(format) == 0 ? null : new IDirect3DTexture(width, height, levels, format);
	}

	/** A new cube texture with faces of size by size; null for a format the stand-in does not hold. */
	public IDirect3DCubeTexture a(int size, int levels, int usage, int format, int pool) {
		return PixelBuffer.bytesPerPixel(format) == 0 ? null : new IDirect3DCubeTexture(size, levels, format);
	}

	/** A new volume texture; null for a format the stand-in does not hold. */
	public IDirect3DVolumeTexture a(int width, int height, int depth, int levels, int usage, int format, int pool) {
		return PixelBuffer.bytesPerPixel(format) == 0 ? null : new IDirect3DVolumeTexture(width, height, depth, levels, format);
	}

	/** A new event query. */
	public IDirect3DEventQuery a_3() {
		return new IDirect3DEventQuery();
	}

	/**
	 * A vertex shader from compiled shader bytes, or null when the bytes are missing or do not
	 * start with a vertex shader version token (0xFFFE in the high half, little-endian).
	 */
	public VertexShader a_4(byte[] code) {
		if (code == null || code.length < 4 || code.length % 4 != 0 || (code[2] & 0xff) != 0xfe || (code[3] & 0xff) != 0xff) {
			return null;
		}
		return new VertexShader(code);
	}

	/** A vertex declaration of the collection's elements. The second argument is not used. */
	public VertexDeclaration createDeclaration(VertexElementCollection elements, Object unused) {
		return new VertexDeclaration(elements.toArray());
	}

	/**
	 * Copies the rectangle sx, sy, sw, sh of source to dx, dy, dw, dh of target, scaling by the
	 * nearest texel. Returns 0, or D3DERR_INVALIDCALL when a rectangle does not fit or the texel
	 * sizes differ.
	 */
	public int StretchRect(IDirect3DSurface source, int sx, int sy, int sw, int sh, IDirect3DSurface target, int dx, int dy, int dw, int dh, int filter) {
		int bytes = PixelBuffer.bytesPerPixel(source.format);
		if (bytes != PixelBuffer.bytesPerPixel(target.format) || !fits(source, sx, sy, sw, sh) || !fits(target, dx, dy, dw, dh)) {
			return PixelBuffer.INVALID_CALL;
		}
		for (int y = 0; y < dh; y++) {
			int from = ((sy + y * sh / dh) * source.width + sx) * bytes;
			int to = ((dy + y) * target.width + dx) * bytes;
			for (int x = 0; x < dw; x++) {
				System.arraycopy(source.memory, from + x * sw / dw * bytes, target.memory, to + x * bytes, bytes);
			}
		}
		return 0;
	}

	/**
	 * Clears the back buffer to colour when flags has D3DCLEAR_TARGET (1), and the depth buffer
	 * to z when flags has D3DCLEAR_ZBUFFER (2). Returns 0.
	 */
	public int Clear(int flags, int colour, float z, int stencil) {
		if ((flags & 1) != 0) {
			fill(backBuffer, colour);
		}
		if ((flags & 2) != 0) {
			int bytes = PixelBuffer.bytesPerPixel(depthStencil.format);
			fill(depthStencil, (int) (Math.max(0F, Math.min(1F, z)) * ((1L << Math.min(24, bytes * 8)) - 1)));
		}
		return 0;
	}

	public int BeginScene() {
		return 0;
	}

	public int EndScene() {
		return 0;
	}

	public int SetRenderState(int state, int value) {
		return 0;
	}

	/** Sets a float render state. */
	public int a(int state, float value) {
		return 0;
	}

	/** Sets a boolean render state. */
	public int a(int state, boolean value) {
		return 0;
	}

	public int SetSamplerState(int sampler, int state, int value) {
		return 0;
	}

	public int SetTextureStageState(int stage, int state, int value) {
		return 0;
	}

	public int SetTexture(int stage, pt texture) {
		return 0;
	}

	public int SetTransform(int transform, float[] matrix) {
		return 0;
	}

	public int SetLight(int index, D3DLIGHT light) {
		return 0;
	}

	public int LightEnable(int index, boolean enable) {
		return 0;
	}

	public int SetViewport(int x, int y, int width, int height, float minZ, float maxZ) {
		return 0;
	}

	public int SetScissorRect(int x, int y, int width, int height) {
		return 0;
	}

	public int SetStreamSource(int stream, GeometryBuffer buffer, int offset, int stride) {
		return 0;
	}

	public int SetIndices(GeometryBuffer buffer) {
		return 0;
	}

	public int SetVertexDeclaration(VertexDeclaration declaration) {
		return 0;
	}

	public int SetVertexShader(VertexShader shader) {
		return 0;
	}

	public int SetPixelShader(PixelShader shader) {
		return 0;
	}

	public int SetVertexShaderConstantF(int register, float[] values, int count) {
		return 0;
	}

	/** Sets the four vertex shader constant registers from register on with a 4x4 matrix. */
	public int a(int register, float[] matrix) {
		return 0;
	}

	/** Sets one vertex shader constant register. */
	public int a(int register, float x, float y, float z, float w) {
		return 0;
	}

	public int DrawPrimitive(int type, int start, int primitiveCount) {
		return 0;
	}

	public int DrawIndexedPrimitive(int type, int baseVertex, int minIndex, int vertexCount, int startIndex, int primitiveCount) {
		return 0;
	}

	private static boolean fits(IDirect3DSurface surface, int x, int y, int w, int h) {
		return x >= 0 && y >= 0 && w >= 0 && h >= 0 && x + w <= surface.width && y + h <= surface.height;
	}

	/** Writes value to every texel of surface, little-endian in the texel's bytes. */
	private static void fill(IDirect3DSurface surface, int value) {
		int bytes = PixelBuffer.bytesPerPixel(surface.format);
		for (int p = 0; p < surface.memory.length; p += bytes) {
			for (int b = 0; b < bytes; b++) {
				surface.memory[p + b] = (byte) (value >> 8 * b);
			}
		}
	}
}
