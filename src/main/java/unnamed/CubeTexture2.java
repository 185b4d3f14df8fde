/*
 * Builds a Direct3D cube texture with square faces of a given edge and fills its six faces from
 * int arrays of packed 4-byte texels, locking and unlocking each face in turn. setActive binds it
 * through the owning renderer.
 */
package unnamed;

import jagdx.IDirect3DCubeTexture;
import jagdx.PixelBuffer;

import render.pt;
import render.px;

public class CubeTexture2 extends BaseTexture implements ConfigListener {
	private int size;
	private IDirect3DCubeTexture cubeTexture;

	CubeTexture2(Direct3DRenderer graphics, int size, boolean dynamic, int[][] faces) {
		// The texture is dynamic only when that is requested and graphics.resetPending is set.
		// The texel count is six square faces of size*size.
		super(graphics, SmoothScroller.pool, RadixValue.SMALL_ONE, dynamic && graphics.resetPending, size * 6 * size);
		this.size = size;
		if (this.dynamic) {
			cubeTexture = graphics.device.a(this.size, 0, 1024, 21, 1);
		} else {
			cubeTexture = graphics.device.a(this.size, 1, 0, 21, 1);
		}
		PixelBuffer pixelBuffer = graphics.pixelBuffer;
		// ~face > -7 means face < 6, so the loop covers faces 0 to 5. A face whose lock fails is
		// neither filled nor unlocked.
		for (int face = 0; -7 < ~face; face++) {
			if (px.a((byte) 84, cubeTexture.LockRect(face, 0, 0, 0, this.size, this.size, 0, pixelBuffer))) {
				int rowPitch = pixelBuffer.getRowPitch();
				// When the row pitch equals size*4 bytes, the whole face is copied in one call.
				// Otherwise row r goes to byte offset r*rowPitch; e.g. size 64 with pitch 512 puts
				// the rows at 0, 512 and 1024.
				if (~rowPitch != ~(this.size * 4)) {
					for (int row = 0; row < this.size; row++) {
						pixelBuffer.b(faces[face], this.size * row, rowPitch * row, this.size);
					}
				} else {
					pixelBuffer.b(faces[face], 0, 0, this.size * (this.size));
				}
				cubeTexture.UnlockRect(face, 0);
			}
		}
	}

	@Override
	final pt getTexture(int i) {
		if (i >= -46) {
			size = 102;
		}
		return cubeTexture;
	}

	@Override
	public final void setUsage(byte i, DrawCommand usage) {
		if (i < -104) {
			super.setUsage((byte) -105, usage);
		}
	}

	@Override
	public final void setActive(boolean unused) {
		graphics.bindTexture(this, 125);
		if (unused) {
			this.setActive(false);
		}
	}
}
