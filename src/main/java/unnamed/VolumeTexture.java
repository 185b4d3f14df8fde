/*
 * Creates a Direct3D volume texture of width x height x depth texels, in the format mapped from
 * the pool and pixel format. It then uploads tightly packed byte data into it through a locked
 * box; setActive binds it through the renderer.
 */
package unnamed;

import jagdx.IDirect3DVolumeTexture;
import jagdx.PixelBuffer;

import render.pt;
import render.px;

public class VolumeTexture extends BaseTexture implements StreamListener {
	private IDirect3DVolumeTexture volumeTexture;
	private int height;
	private int width;
	private int depth;

	VolumeTexture(Direct3DRenderer graphics, ObjectPool pixelFormat, int width, int height, int depth, byte[] data) {
		super(graphics, pixelFormat, RadixValue.SMALL_ONE, false, depth * (width * height));
		this.depth = depth;
		this.width = width;
		this.height = height;
		volumeTexture = graphics.device.a(width, height, depth, 1, 0, Direct3DRenderer.mapPixelFormat(pool, pixelFormat, -106), 1);
		PixelBuffer pixelBuffer = graphics.pixelBuffer;
		if (px.a((byte) 107, volumeTexture.LockBox(0, 0, 0, 0, width, height, depth, 0, pixelBuffer))) {
			int rowBytes = this.width * pixelFormat.bytesPerPixel;
			int sliceBytes = this.height * rowBytes;
			int slicePitch = pixelBuffer.getSlicePitch();
			// When the driver's slice pitch matches a packed slice, all slices are copied in one
			// call.
			if (sliceBytes == slicePitch) {
				pixelBuffer.a(data, 0, 0, ((this.height) * (this.width * pixelFormat.bytesPerPixel) * this.depth));
			} else {
				int rowPitch = pixelBuffer.getRowPitch();
				// When rows are packed but slices are padded, each slice is copied in one call at
				// k*slicePitch.
				if (~rowBytes == ~rowPitch) {
					for (int k = 0; this.depth > k; k++) {
						pixelBuffer.a(data, sliceBytes * k, k * slicePitch, sliceBytes);
					}
				} else {
					// Otherwise the copy goes row by row; e.g. width 16 at 4 bytes gives rowBytes
					// 64 and, with height 16, sliceBytes 1024, so row r of slice k moves from
					// k*1024 + r*64 to r*rowPitch + k*slicePitch.
					for (int k = 0; this.depth > k; k++) {
						for (int row = 0; this.height > row; row++) {
							pixelBuffer.a(data, sliceBytes * k + rowBytes * row, row * rowPitch + k * slicePitch, rowBytes);
						}
					}
				}
			}
			volumeTexture.UnlockBox(0);
		}
	}

	@Override
	public final void setActive(boolean unused) {
		if (unused) {
			width = 7;
		}
		graphics.bindTextureEy(this, 1);
	}

	@Override
	final pt getTexture(int v) {
		if (v >= -46) {
			setActive(false);
		}
		return this.volumeTexture;
	}

	@Override
	public final void setUsage(byte unused, DrawCommand usage) {
		super.setUsage((byte) -127, usage);
		if (unused >= -104) {
			volumeTexture = null;
		}
	}
}
